package uk.ac.ox.well.t2d.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A service class for getting file statistics, ie. file size, number of children, read checksums.
 */
public class FileStatistics {
    protected File file;
    protected String hash1;
    protected String hash2;

    /**
     * Create a new object for the file or directory.
     * @param f The File to wrap and extract stats from.
     */
    public FileStatistics( File f ) {
        this.file = f;
        try {
            // The checksum files are read when the object is built, so each constructor call
            // touches the file system, and an IO error is rethrown as an unchecked exception.
            loadChecksums(f);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Access to the wrapped File instance.
     * @return The wrapped File.
     */
    public File getFile() {
        return file;
    }

    /**
     * Get the name of the current file asset. For use in UI layer without the additional call getFile().getName()
     *
     * @return The file name.
     */
    public String getName() {
        return this.file.getName();
    }

    /**
     * Get the name of the parent directory of the current file asset.
     *
     * @return The parent directory name.
     */
    public String getParentName() {
        // Throws for a path that has no parent element.
        return this.file.getParentFile().getName();
    }

    public FileStatistics getChild( String name) {
        return new FileStatistics(new File(this.file, name));
    }

    /**
     * Get the latest modification time of any file within the directory tree.
     *
     * @return The latest modification time in milliseconds.
     */
    public long getLatestModificationTime() {
        return FileStatistics.getLatestModificationTime(this.file);
    }

    /**
     * Get the latest modification time of any file within the directory tree.
     *
     * @return The latest modification time as a Date.
     */
    public Date getLatestModificationDate() {
        return new Date(getLatestModificationTime());
    }

    /**
     * Get the total number of descendents (children at all levels).
     * Ignore hidden files.
     * @return The descendent count.
     */
    public int getDescendentCount () {
        return FileStatistics.getDescendentCount(this.file);
    }

    /**
     * Get the total number of direct children of the current directory (not all descendents).
     * Ignore hidden files.
     * @return The direct child count.
     */
    public int getChildCount () {
        return FileStatistics.getChildCount(this.file, false);
    }

    public long getSize() {
        return FileStatistics.getSize(this.file);
    }

    public boolean containsHiddenFiles() {
        return FileStatistics.containsHiddenFiles(this.file);
    }

    /*
     * Load any existing .MD5 and .MD5+ checksum files for the given file.
     */
    void loadChecksums (File f) throws IOException {
        // Sibling files with ".MD5" and ".MD5+" appended to the full path supply the two hashes
        // that are compared.
        this.hash1 = readChecksum(new File(f.getPath() + ".MD5"));
        this.hash2 = readChecksum(new File(f.getPath()+ ".MD5+"));
    }

    /*
     * For a file containing a checksum value on a single line, extract and return the first line.
     * If multiple lines, lines 2+ are ignored. Handles 'graceful' null case if file not exists.
     */
    String readChecksum( File f ) throws IOException {
        // A missing checksum file gives null, which getHashCheck reports as 0 rather than as a
        // mismatch.
        if(! f.exists() ) return null; // graceful null return for non-existent checksum file.
        BufferedReader br = null;
        try {
            br = new BufferedReader( new FileReader(f));
            return br.readLine();
        } finally {
            if (br != null) br.close();
        }
    }

    public String getHash1() {
        return hash1;
    }

    public String getHash2() {
        return hash2;
    }

    /**
     * Apply the two checksums to validate file 'sanity'.
     *
     * @return 0 if there is no checksum file, -1 if they do not match, 1 if they pass check.
     */
    public int getHashCheck() {
        // A result of 1 needs both checksum files to exist and their first lines to match exactly,
        // including case and whitespace.
        if ( null == this.hash1 || null == this.hash2 ) return 0;
        else if(! this.hash1.equals(this.hash2) ) return -1;
        else return 1;
    }


    /**
     * Sort list by name.
     * @param stats The list to sort.
     */
    public static void sortByName( List<FileStatistics> stats ) {
        Collections.sort(stats,new Comparator<FileStatistics>() {
            public int compare(FileStatistics first, FileStatistics second) {
                return first.getFile().getName().compareTo(second.getFile().getName());
            }
        });
    }

    /**
     * Sort list by date ascending (earliest has index zero).
     * @param stats The list to sort.
     */
    public static void sortByDate( List<FileStatistics> stats ) {
        Collections.sort(stats,new Comparator<FileStatistics>() {
            public int compare(FileStatistics first, FileStatistics second) {
                // Each comparison rescans both trees, so a sort does a full recursive walk for
                // every comparison.
                return first.getLatestModificationDate().compareTo(second.getLatestModificationDate());
            }
        });
    }

    /**
     * Sort list by children.
     * @param stats The list to sort.
     */
    public static void sortByChildren( List<FileStatistics> stats ) {
        Collections.sort(stats,new Comparator<FileStatistics>() {
            public int compare(FileStatistics first, FileStatistics second) {
                // Counts only visible direct children; a plain file counts as 0.
                return new Integer(first.getChildCount()).compareTo(second.getChildCount());
            }
        });
    }

    /**
     * Sort list by parents-name-within-name.
     * @param stats The list to sort.
     */
    public static void sortByParents( List<FileStatistics> stats ) {
        Collections.sort(stats,new Comparator<FileStatistics>() {
            public int compare(FileStatistics first, FileStatistics second) {
                int i = first.getParentName().compareTo(second.getParentName());
                if ( 0 != i ) return i;
                return first.getName().compareTo(second.getName());
            }
        });
    }

    /**
     * Get list of direct-children.
     * @return List<FileStatistics> direct-children.
     */
    public List<FileStatistics> getChildren() {
        File[] children = listFiles(this.file, null);
        List<FileStatistics> lst = new ArrayList<FileStatistics>();
        // Hidden entries are included here, unlike in the count methods.
        for(File child : children) {
            lst.add(new FileStatistics(child));
        }
        return lst;
    }

    /**
     * Get list of direct-children with FileFilter applied.
     * @return List<FileStatistics> direct children with filter applied.
     */
    public List<FileStatistics> getChildren(FileFilter ff) {
        File[] children = listFiles(this.file, ff);
        List<FileStatistics> lst = new ArrayList<FileStatistics>();
        for ( File child : children ) {
            lst.add(new FileStatistics(child));
        }
        return lst;
    }


    /*
     * listFiles returns null for a file that is not a directory or when listing fails, which gives
     * no children. A null filter lists every child.
     */
    static File[] listFiles(File f, FileFilter ff) {
        File[] children = f.listFiles(ff);
        return null == children ? new File[0] : children;
    }

    @Override
    public String toString() {
        return this.file.toString();
    }


    /**
     * Generate the latest modification time for a file or directory.
     * @param f A file or directory to scan.
     * @return The latest modification time across all subdirectories and files (all levels).
     */
    public static long getLatestModificationTime( File f) {
        if ( f.isDirectory() ) {
            // An empty directory gives 0, and the directory's own timestamp is never used, so a
            // deletion alone does not change the result.
            long latestChild = 0L;
            File[] children = listFiles(f, null);
            for ( File child : children ) {
                long latest = getLatestModificationTime(child);
                if ( latestChild < latest ) latestChild = latest;
            }
            return latestChild;
        } else {
            return f.lastModified();
        }
    }

    /**
     * Get the size of the files or directory tree, excluding hidden files.
     * @param f The File or directory.
     * @return Long file size in bytes.
     */
    public static long getSize(File f) {
        return getSize(f, false);
    }

    /**
     * Get the size of the files or directory tree, with configurable hidden file inclusion.
     * @param f The File or directory.
     * @param includeHidden True for all files including hidden, false for not hidden files.
     * @return Long file size in bytes.
     */
    public static long getSize( File f, boolean includeHidden) {
        if ( f.isDirectory() ) {
            // The directory entry's own length is added as well as its contents, so the total is
            // more than the file bytes alone.
            long totalSize = f.length();
            File[] children = listFiles(f, null);
            for ( File child : children ) {
                if(! includeHidden ) {
                    // Hidden directories are skipped whole, including everything below them.
                    if( child.isHidden() ) continue;
                }

                totalSize += getSize(child, includeHidden);
            }
            return totalSize;
        } else {
            return f.length();
        }
    }


    /**
     * Get a count of all direct children (not all descendents) of the directory filterable for hidden files.
     * @param f The file with directory attribute.
     * @param includeHidden True to include hidden files.
     * @return Total count of direct children, or zero if not a directory
     */
    public static int getChildCount( File f, boolean includeHidden ) {
        if ( f.isDirectory() ) {
            int count = 0;
            File[] children = listFiles(f, null);
            for ( File c : children ) {
                if(! includeHidden ) {
                    if ( c.isHidden() ) continue;
                }
                ++count;
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Get a count of all descendents (children at any level) of the directory, ignoring hidden files.
     * @param f The file with directory attribute.
     * @return Total count of children, grandchildren and so on.
     */
    public static int getDescendentCount (File f) {
        return getDescendentCount(f, false);
    }

    /**
     * Get a count of all descendents (children at any level) of the directory with configurable hidden file inclusion.
     * @param f The file with directory attribute.
     * @param includeHidden True to include hidden files.
     * @return Total count of children, grandchildren and so on.
     */
    public static int getDescendentCount (File f, boolean includeHidden) {
        if( f.isDirectory() ) {
            int count = 0;
            File[] children = listFiles(f, null);
            for ( File child : children ) {
                if(! includeHidden ) {
                    if( child.isHidden() ) continue;
                }

                // Each visible child counts once, plus its own descendants; plain files add 0
                // more.
                ++count;
                count += getDescendentCount(child, includeHidden);
            }
            return count;
        }else{
            return 0;
        }
    }


    /**
     * If this file is a directory then scan for hidden files, at any level of the tree.
     *
     * @param f The file or directory to scan.
     * @return True if found a directory hierarchy with hidden files.
     */
    public static boolean containsHiddenFiles( File f ) {
        if ( f.isDirectory() ) {
            File[] children = listFiles(f, null);
            for ( File child : children ) {
                // Hidden entries are reported at any depth, and the scan stops at the first one
                // found.
                if( child.isHidden() ) return true;
                if ( containsHiddenFiles(child) ) return true;
            }
            return false;
        }else{
            return false;
        }
    }
}
