package uk.ac.ox.well.t2d.file;

import java.io.File;

/**
 * A class for monitoring the modifications of a directory and all children (all levels).
 */
public class DirectoryMonitor {
    protected FileStatistics baseDir;
    protected long lastModified;

    /**
     * Default constructor.
     */
    public  DirectoryMonitor () {}

    /**
     * Construct a monitor instance for the given directory.
     * @param base Starting or 'root' directory.
     */
    public DirectoryMonitor(File base) {
        if ( ! base.isDirectory() ) throw new RuntimeException("Expecting directory. Found " + base );
        // Starts at zero, so hasModifications is true on the first check for any tree that has a
        // file with a non-zero time.
        this.lastModified = 0L;
        this.baseDir = new FileStatistics(base);
    }

    /**
     * Get the root directory being monitored.
     * @return The root directory statistics.
     */
    public FileStatistics getBaseDirectory () {
        return baseDir;
    }

    /**
     * True when some file in the tree is newer than lastModified, which then takes that time, so
     * each modification is reported once.
     */
    public boolean hasModifications () {
        long modTime = getBaseDirectory().getLatestModificationTime();
        if ( lastModified < modTime ) {
            lastModified = modTime;
            return true;
        }
        else return false;
    }

}
