/*
 * Final stage that takes each item from its source queue and recycles it at once, returning pooled
 * buffers upstream. No item ends the loop; only an interrupt does. setSource must be called before
 * run.
 */
package uk.ac.ox.well.t2d.services.io;

import java.util.concurrent.BlockingQueue;

import uk.ac.ox.well.t2d.services.asyncx.Recyclable;

public class RecyclingService implements Runnable {

    BlockingQueue<? extends Recyclable> source;

    public void setSource(BlockingQueue<? extends Recyclable> q) {
        source = q;
    }

    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                Recyclable rcycl = source.take(); //standard wait
                rcycl.recycle();
            }
        } catch (InterruptedException ie) {
        }
    }
}
