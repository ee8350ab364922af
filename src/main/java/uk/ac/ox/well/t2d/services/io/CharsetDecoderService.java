package uk.ac.ox.well.t2d.services.io;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.MalformedInputException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import uk.ac.ox.well.t2d.services.asyncx.BlockingQueueRecycler;
import uk.ac.ox.well.t2d.services.asyncx.Recycler;

/**
 * Decodes byte buffers into pooled char buffers; the bytes of a multi-byte char split across byte
 * buffers are carried over to the next byte buffer.
 */
public class CharsetDecoderService implements Runnable {

    BlockingQueue<Recycler<ByteBuffer>> source;
    BlockingQueue<Recycler<CharBuffer>> charBufferSource;
    BlockingQueue<Recycler<CharBuffer>> sink;
    Charset charSet;
    CharsetDecoder decoder;
    long totalCharsDecoded;
    ByteBuffer carry;

    public CharsetDecoderService(Charset cs, int bufferCount, int bufferCapacity) {
        charSet = cs;
        decoder = cs.newDecoder();

        sink = new ArrayBlockingQueue<Recycler<CharBuffer>>(bufferCount);

        charBufferSource = new ArrayBlockingQueue<Recycler<CharBuffer>>(bufferCount);
        for (int i = 0; i < bufferCount; i++) {
            CharBuffer cb = CharBuffer.allocate(bufferCapacity);
            BlockingQueueRecycler<CharBuffer> rcycr = new BlockingQueueRecycler<CharBuffer>(cb, charBufferSource);
            charBufferSource.add(rcycr);
        }

        totalCharsDecoded = 0;
    }

    public void setSource(BlockingQueue<Recycler<ByteBuffer>> q) {
        this.source = q;
    }

    public BlockingQueue<Recycler<CharBuffer>> getSink() {
        return sink;
    }

    @Override
    public void run() {
        totalCharsDecoded = 0;
        // The decoder keeps state between buffers, so it is reset for each run.
        this.decoder.reset();
        carry = null;

        try {
            while (!Thread.interrupted()) {
                Recycler<ByteBuffer> rbb = source.take();
                if (null == rbb.get()) {
                    // Bytes still carried at the end of input are a char cut short.
                    if (null != carry) {
                        throw new MalformedInputException(carry.remaining());
                    }
                    signalEndOfInput();
                    break;
                }

                decode(rbb);
            }
        } catch (InterruptedException ie) {
        } catch (CharacterCodingException cce) {
            // On a decoding error, downstream still gets the end marker; the error goes on to
            // whoever runs the decoder.
            try {
                signalEndOfInput();
            } catch (InterruptedException ie) {
            }
            throw new RuntimeException(cce);
        }
    }

    public void decode(Recycler<ByteBuffer> rbb) throws InterruptedException, CharacterCodingException {
        ByteBuffer bb = rbb.get();
        if (null != carry) {
            bb = ByteBuffer.allocate(carry.remaining() + bb.remaining()).put(carry).put(bb).flip();
            carry = null;
        }
        try {
            while (!Thread.interrupted()) {
                Recycler<CharBuffer> rcb = charBufferSource.take();
                rcb.get().clear();
                // endOfInput is false, so the partial bytes of a char cut by the buffer's end are
                // left in the byte buffer.
                CoderResult result = decoder.decode(bb, rcb.get(), false);
                if (result.isUnderflow()) {
                    // Underflow: all whole chars are used; the char buffer is sent even if partly
                    // filled or empty.
                    passToConsumer(rcb);
                    if (bb.hasRemaining()) {
                        carry = ByteBuffer.allocate(bb.remaining()).put(bb).flip();
                    }
                    break; //byte buffer is now empty
                }

                if (result.isOverflow()) {
                    passToConsumer(rcb); //char buffer is now full
                    continue;
                }
                
                if (result.isError()) {
                    rcb.recycle();
                    result.throwException();
                }
            }
        } finally {
            // The byte buffer is always returned to the reader's pool, even on error.
            rbb.recycle();
        }
    }

    void passToConsumer(Recycler<CharBuffer> cb) throws InterruptedException {
        // position is the count of chars written, taken before flip resets it.
        totalCharsDecoded += cb.get().position();
        cb.get().flip();
        sink.put(cb);
    }

    void signalEndOfInput() throws InterruptedException {
        sink.put(new BlockingQueueRecycler<CharBuffer>(null, charBufferSource));
    }
}
