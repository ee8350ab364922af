/*
 * Middle stage that repacks a stream of char buffers into fixed-size char arrays from its own
 * pool, so array boundaries no longer follow buffer boundaries. Each buffer is drained into the
 * current array. A full array goes to sink, while a partly filled one stays open for the next
 * buffer. At end of input the partly filled array is sent trimmed, then an end marker with a null
 * array follows. setSource must be called before run.
 */
package uk.ac.ox.well.t2d.services.io;

import java.nio.CharBuffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import uk.ac.ox.well.t2d.services.asyncx.BlockingQueueRecycler;
import uk.ac.ox.well.t2d.services.asyncx.Recycler;

public class CharArrayService implements Runnable {

    BlockingQueue<Recycler<CharBuffer>> source;
    /**
     * Pool of empty arrays; arrays come back here when consumers recycle them.
     */
    BlockingQueue<Recycler<char[]>> charArraySource;
    BlockingQueue<Recycler<char[]>> sink;
    /**
     * The current buffer and array, with the fill offset, persist between calls, so one array can
     * take chars from several buffers.
     */
    CharBuffer currentBuffer;
    Recycler<CharBuffer> currentBufferRecycler;
    char[] currentArray;
    Recycler<char[]> currentArrayRecycler;
    int currentArrayOffset;
    /**
     * Counts chars handed downstream: full capacity for each full array and the trimmed length for
     * the tail.
     */
    long totalCharsCopied;
    int numberOfArraysFilled;

    public CharArrayService(int arrayCount, int arrayCapacity) {
        this.sink = new ArrayBlockingQueue<Recycler<char[]>>(arrayCount);

        this.charArraySource = new ArrayBlockingQueue<Recycler<char[]>>(arrayCount);
        for (int i = 0; i < arrayCount; i++) {
            char[] array = new char[arrayCapacity];
            BlockingQueueRecycler<char[]> rcycr = new BlockingQueueRecycler<char[]>(array, charArraySource);
            charArraySource.add(rcycr);
        }

        totalCharsCopied = 0;
        numberOfArraysFilled = 0;
    }

    public void setSource(BlockingQueue<Recycler<CharBuffer>> q) {
        this.source = q;
    }

    public BlockingQueue<Recycler<char[]>> getSink() {
        return sink;
    }

    @Override
    public final void run() {
        // Counters restart for each run; the partly filled array and its offset are not reset
        // here.
        totalCharsCopied = 0;
        numberOfArraysFilled = 0;

        try {
            while (!Thread.interrupted()) {
                currentBufferRecycler = source.take();
                currentBuffer = currentBufferRecycler.get();
                // A null buffer is the upstream end marker: the open array is flushed before the
                // marker is passed on.
                if (null == currentBuffer) {
                    finishUp();
                    signalEndOfInput();
                    break;
                }

                buffer2Arrays();
            }
        } catch (InterruptedException ie) {
        }
    }

    /**
     * The buffer is recycled even when an interrupt cuts the copy short. On a normal exit all of
     * its chars have already been copied into arrays, so returning it is harmless.
     */
    final void buffer2Arrays() throws InterruptedException {
        try {
            while (arrayCopy()) {
            }
        } finally {
            currentBufferRecycler.recycle();
        }
    }

    /**
     * Returns true while the buffer still has chars after filling an array. Example with
     * arrayCapacity 10: a 7-char buffer fills offset 0 to 7 and returns false. Then an 8-char
     * buffer tops the array up with 3, sends it and returns true. The next call puts the last 5
     * into a new array at offset 5. At end, finishUp sends a 5-char copy.
     */
    final boolean arrayCopy() throws InterruptedException {
        if (null == currentArrayRecycler) {
            // Blocks while every pooled array is still downstream.
            currentArrayRecycler = charArraySource.take();
            currentArray = currentArrayRecycler.get();
        }

        // Free space left in the current array.
        int required = currentArray.length - currentArrayOffset;
        if (currentBuffer.remaining() > required) {
            currentBuffer.get(currentArray, currentArrayOffset, required);
            passToConsumer();

            return true; //continue: required < currentBuffer.remaining()
        }

        // An exact fit sends the array and returns false, because the buffer is now empty.
        if (currentBuffer.remaining() == required) {
            currentBuffer.get(currentArray, currentArrayOffset, required);
            passToConsumer();

            return false; //stop: !required < currentBuffer.remaining()
        }

        //else required > currentBuffer.remaining()    
        int remaining = currentBuffer.remaining();
        // The buffer runs out before the array is full, so the array stays open and the offset
        // records how far it is filled.
        currentBuffer.get(currentArray, currentArrayOffset, remaining);
        currentArrayOffset += remaining;

        return false;
    }

    final void finishUp() throws InterruptedException {
        if (null != currentArray) {
            // The tail is trimmed to its real length, so consumers can use array length; the copy
            // has no pool, and the pooled array goes back to its pool.
            char[] na = Arrays.copyOf(currentArray, currentArrayOffset);
            currentArrayRecycler.recycle();
            currentArray = na;
            // Recycling this wrapper does nothing.
            currentArrayRecycler = new BlockingQueueRecycler<char[]>(na);
            currentArrayOffset = 0;

            passToConsumer();
        }
    }

    final void passToConsumer() throws InterruptedException {
        // The length is read before the fields are cleared below.
        totalCharsCopied += currentArray.length;
        numberOfArraysFilled++;
        sink.put(currentArrayRecycler);

        // Clearing these makes the next arrayCopy take a fresh array from the pool.
        currentArrayRecycler = null;
        currentArray = null;
        currentArrayOffset = 0;
    }

    final void signalEndOfInput() throws InterruptedException {
        // The marker's null array is how consumers recognise end of input.
        sink.put(new BlockingQueueRecycler<char[]>(null, charArraySource));
    }
}
