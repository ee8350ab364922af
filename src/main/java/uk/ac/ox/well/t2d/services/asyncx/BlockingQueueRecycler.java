/*
 * Pairs a pooled object with the queue it belongs to; recycle puts this wrapper back on that
 * queue, blocking while the queue is full. With no queue, recycle does nothing, so the object
 * simply drops out of any pool.
 */
package uk.ac.ox.well.t2d.services.asyncx;

import java.util.concurrent.BlockingQueue;

public class BlockingQueueRecycler<O> implements Recycler<O> {

    O object;
    BlockingQueue<Recycler<O>> queue;

    public BlockingQueueRecycler(O o) {
        this(o, null);
    }

    public BlockingQueueRecycler(O o, BlockingQueue<Recycler<O>> q) {
        this.object = o;
        this.queue = q;
    }

    @Override
    public O get() {
        return object;
    }

    @Override
    public void recycle() throws InterruptedException {
        if (null != queue) {
            queue.put(this);
        }
    }
}
