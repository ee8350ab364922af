package uk.ac.ox.well.t2d.services;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import uk.ac.ox.well.t2d.beans.Bean;

/**
 * A simple file transformer that takes a PrintWriter (the output stream) as a
 * parameter in the main transform method (to be implemented in a subclass).
 */
public abstract class SimpleFileTransformer extends Bean implements FileTransformer {

    protected File fileIn;
    protected File fileOut;

    public void setFileIn(File f) {
        this.fileIn = f;
    }

    public void setFileOut(File f) {
        this.fileOut = f;
    }

    /**
     * Runnable cannot throw checked exceptions, so they are wrapped; runtime exceptions pass
     * through unchanged.
     */
    public void run() {
        try {
            transform(fileIn, fileOut);
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void transform(File fi, File fo) throws Exception {
        // Creating the writer truncates or creates fo before any input is read.
        PrintWriter pw = new PrintWriter(fo);
        try {
            transform(fi, pw);
            // The writer keeps its errors to itself until asked.
            if (pw.checkError()) {
                throw new IOException("Could not write " + fo);
            }
        } finally {
            // The writer is always closed, even when the subclass throws; errors on close are
            // dropped.
            try {
                pw.close();
            } catch (Exception e) {
            }
        }
    }

    public abstract void transform(File fi, PrintWriter pw) throws Exception;
}
