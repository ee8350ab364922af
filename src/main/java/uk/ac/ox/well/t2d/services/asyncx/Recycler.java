package uk.ac.ox.well.t2d.services.asyncx;

/**
 * An object that handles the recycling of objects.
 */
public interface Recycler<O> extends Recyclable {

    O get();

    void recycle() throws InterruptedException;
}
