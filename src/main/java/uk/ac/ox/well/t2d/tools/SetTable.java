/*
 * Builds a tab-separated membership table with one sorted row per distinct item across all
 * labelled subsets and one Y or N column per subset. Subsets must be added before run, since each
 * addition stores its set under the label and merges its items into the superset. The header and
 * rows are then written in a single pass.
 */
package uk.ac.ox.well.t2d.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import uk.ac.ox.well.t2d.parser.ColumnLoader;

public class SetTable implements Runnable
{
    Set<String> superSet = new TreeSet<String>();
    /**
     * Insertion order keeps the header columns and each row's Y/N columns in the same order.
     */
    Map<String, Set<String>> subsets = new LinkedHashMap<String, Set<String>>();
    File outputFile;
    String supersetLabel;
    
    public void setSupersetLabel(String str) {
        this.supersetLabel = str;
    }

    public void setOutputFile(File of) {
        this.outputFile = of;
    }
    
    public void addSubset(String lbl, File f) throws Exception {
        ColumnLoader cl = new ColumnLoader(0);
        List<String> strs = cl.toStringList(f);
        addSubset(lbl, strs);
    }
    
    public void addSubset(String lbl, Collection<String> coll) throws Exception {
        HashSet hs = new HashSet();
        hs.addAll(coll);
        // The count is taken from the given collection, so duplicates are counted even though the
        // stored set holds each item once.
        System.out.println("Adding subset "+lbl+" containing "+coll.size()+" items");
        // Reusing a label replaces its column, but items from the earlier set stay in the superset
        // and still get rows.
        this.subsets.put(lbl, hs);
        this.superSet.addAll(hs);
    }

    public void addSubset(String lbl, String path) throws Exception {
        addSubset(lbl, new File(path));
    }
    
    public void run() {
        try {
            runIt();
        }
        catch (RuntimeException re) {
            throw re;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void runIt() throws Exception {
        PrintWriter pw = new PrintWriter(new FileWriter(this.outputFile));
        printHeader(pw);
        // The TreeSet yields rows in natural string order, with no duplicates.
        for (String snp: this.superSet) {
            printBody(pw, snp);
        }
        pw.close();
        if (pw.checkError()) {
            throw new IOException("Could not write " + this.outputFile);
        }
    }
    
    public void printBody(PrintWriter pw, String snp) {
        pw.print(snp);
        for (Map.Entry<String, Set<String>> e: this.subsets.entrySet()) {
            pw.print("\t");
            if (e.getValue().contains(snp)) {
                pw.print("Y");
            }
            else {
                pw.print("N");
            }
        }
        pw.println();
    }
    
    public void printHeader(PrintWriter pw) {
        pw.print(this.supersetLabel);
        for (String str: this.subsets.keySet()) {
            pw.print("\t"); 
            pw.print(str);
        }
        pw.println();
    }
}
