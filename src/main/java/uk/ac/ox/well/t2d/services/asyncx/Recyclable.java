package uk.ac.ox.well.t2d.services.asyncx;

public interface Recyclable {

    void recycle() throws InterruptedException;
}
