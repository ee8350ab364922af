/*
 * First pipeline stage: reads a channel into a fixed pool of byte buffers and queues each filled
 * buffer for the next stage. Free buffers wait in source and filled ones in sink. A consumer hands
 * a buffer back by recycling it, which returns it to source. End of input, a channel closed
 * elsewhere, or a read error is sent downstream as an end marker whose object is null. setChannel
 * must be called before run.
 */
package uk.ac.ox.well.t2d.services.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import uk.ac.ox.well.t2d.services.asyncx.BlockingQueueRecycler;
import uk.ac.ox.well.t2d.services.asyncx.Recycler;

/**
 * A background task that reads bytes from a source channel and places the
 * buffers onto a queue for further processing (byte de-encoding).
 */
public class ChannelReaderService implements Runnable {

    /**
     * Pool of free buffers; its size caps how many buffers can be in flight at once.
     */
    BlockingQueue<Recycler<ByteBuffer>> source;
    ReadableByteChannel channel;
    /**
     * Filled, flipped buffers plus end markers, in read order, for the next stage.
     */
    BlockingQueue<Recycler<ByteBuffer>> sink;

    public ChannelReaderService(int bufferCount, int bufferCapacity, boolean directBuffer) {
        this.sink = new ArrayBlockingQueue<Recycler<ByteBuffer>>(bufferCount);

        source = new ArrayBlockingQueue<Recycler<ByteBuffer>>(bufferCount);
        for (int i = 0; i < bufferCount; i++) {
            ByteBuffer bb = allocate(bufferCapacity, directBuffer);
            Recycler<ByteBuffer> rcycr = new BlockingQueueRecycler<ByteBuffer>(bb, source);
            source.add(rcycr);
        }
    }

    public void setChannel(ReadableByteChannel rbc) {
        channel = rbc;
    }

    public BlockingQueue<Recycler<ByteBuffer>> getSink() {
        return sink;
    }

    @Override
    public void run() {
        try {
            // The loop ends on interrupt, or once the channel is closed after end of input or an
            // error.
            while (!Thread.interrupted()) {
                if (!channel.isOpen())
                    break;

                // Blocks until a consumer recycles a buffer, so a slow consumer slows the reader.
                Recycler<ByteBuffer> rbb = source.take();

                // An end marker, once recycled by its consumer, lands in source, since it was made
                // with that queue; its null object is skipped here.
                if (null == rbb.get())
                    continue;

                read(rbb);
            }
        } catch (InterruptedException ie) {
        } catch (IOException e) {
            // The end marker has been sent; the error goes on to whoever runs the reader.
            throw new RuntimeException(e);
        }
    }

    public void read(Recycler<ByteBuffer> rbb) throws IOException, InterruptedException {
        try {
            ByteBuffer bb = rbb.get();
            // A recycled buffer still has its old position and limit; clear lets the read fill it
            // from index 0 up to capacity.
            bb.clear();
            int bytesRead = channel.read(bb);
            
            // A return of -1 means end of stream. A read of 0 bytes falls to the else branch and
            // passes on an empty buffer.
            if (-1 == bytesRead) {
                try {
                    channel.close();
                } catch (IOException ioe) {
                }
                signalEndOfInput();
            } else {
                // Flip makes the bytes just read readable from 0. Example: reading 100 bytes into
                // an 8192-byte buffer leaves position 0 and limit 100.
                rbb.get().flip();
                passToConsumer(rbb);
            }
        } catch (ClosedChannelException cce) {
            // Closed by another thread: the buffer goes back to its pool and downstream is told.
            rbb.recycle();
            signalEndOfInput();
        } catch (IOException e) {
            try {
                channel.close();
            } catch (IOException ioe) {
            }
            signalEndOfInput();
            throw e;
        }
    }

    void passToConsumer(Recycler<ByteBuffer> bb) throws InterruptedException {
        sink.put(bb);
    }

    void signalEndOfInput() throws InterruptedException {
        // The marker carries the source queue, so recycling it sends it back to the pool.
        sink.put(new BlockingQueueRecycler<ByteBuffer>(null, source));
    }

    /**
     * A direct buffer is allocated outside the Java heap; a heap buffer is backed by an array.
     */
    ByteBuffer allocate(int capacity, boolean directBuffer) {
        if (directBuffer) {
            return ByteBuffer.allocateDirect(capacity);
        } else {
            return ByteBuffer.allocate(capacity);
        }
    }
}
