/*
 * A Runnable task whose input file is given through setFileIn.
 */
package uk.ac.ox.well.t2d.services;

import java.io.File;

public interface FileConsumer extends Runnable {

    public void setFileIn(File f);
}
