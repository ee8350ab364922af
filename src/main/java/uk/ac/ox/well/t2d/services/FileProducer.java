/*
 * A Runnable task whose output file is given through setFileOut.
 */
package uk.ac.ox.well.t2d.services;

import java.io.File;

public interface FileProducer extends Runnable {
    public void setFileOut(File f);
}
