package uk.ac.ox.well.t2d.services.io;

import java.nio.CharBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import uk.ac.ox.well.t2d.services.asyncx.CharBufferRecordParser;
import uk.ac.ox.well.t2d.services.asyncx.Recyclable;
import uk.ac.ox.well.t2d.services.asyncx.Recycler;
import uk.ac.ox.well.t2d.services.asyncx.SeparatorMatcher;

/**
 * Splits char buffers into records for the sink; each buffer is recycled once it has been scanned
 * and every record made from it has been recycled.
 */
public class RecordParserService implements Runnable {

    Logger logger = Logger.getLogger(getClass().getName());
    BlockingQueue<Recycler<CharBuffer>> source;
    BlockingQueue<Record> sink;
    PageParser pageParser;

    public RecordParserService(SeparatorMatcher sepMatcher, int sinkSize) {
        pageParser = new PageParser(sepMatcher);

        sink = new ArrayBlockingQueue<Record>(sinkSize);
    }

    public void setSource(BlockingQueue<Recycler<CharBuffer>> q) {
        source = q;
    }

    public BlockingQueue<Record> getSink() {
        return sink;
    }

    @Override
    public void run() {
        int i = 0;
        pageParser.reset();

        try {
            while (!Thread.interrupted()) {
                Recycler<CharBuffer> rcb = source.take();
                // Counts every buffer taken, including the end marker.
                i++;
                if (null == rcb.get()) {
                    finish();
                    break;
                }

                parse(rcb);
            }

            logger.info("End of input signalled. Exiting RecordParserService. Total records parsed: " + pageParser.getRecordCount() + ", Total Char Buffers: " + i);
        } catch (InterruptedException ie) {
        } catch (Exception e) {
            logger.log(Level.SEVERE, "IO error causing RecordParserService to exit", e);
        }
    }

    public void parse(Recycler<CharBuffer> rcb) throws InterruptedException {
        pageParser.nextBuffer(rcb);
        Record r;
        while (null != (r = pageParser.nextRecord())) { //a null record means rcb has been scanned
            sink.put(r);
        }
    }

    public void finish() throws InterruptedException {
        Record r = pageParser.finalRecord();
        if (null != r) {
            sink.put(r);
        }
        // A Record with null content signals the end of input.
        sink.put(new Record(null, 0));
    }

    /**
     * This class manages the recycling of the CharBuffers as Records are
     * created. We register a RecordManager with each record. A CharBuffer
     * belongs to only one manager.
     */
    public class RecordManager { //pseudo Reference Counting

        Recycler<CharBuffer> rcb;
        boolean complete;
        int recordTotalCount;
        int recordRecycleCount;

        public RecordManager(Recycler<CharBuffer> buf) {
            rcb = buf;
            complete = false;
            recordTotalCount = 0;
            recordRecycleCount = 0;
        }

        synchronized Record newRecord(CharSequence cs, int num) {
            recordTotalCount++;
            return new Record(cs, num, this);
        }

        synchronized void complete() throws InterruptedException {
            complete = true;
            testRecycleBuffer();
        }

        synchronized void recycle() throws InterruptedException {
            recordRecycleCount++;
            testRecycleBuffer();
        }

        synchronized void testRecycleBuffer() throws InterruptedException {
            if (complete) {
                // Counts are compared only after complete, so records made later cannot release
                // the buffer early.
                if (recordRecycleCount == recordTotalCount) {
                    rcb.recycle();
                }
            }
        }
    }

    public class PageParser {

        CharBufferRecordParser parser;
        RecordManager manager;
        int recordCount;
        String remainder;
        boolean crlf;
        boolean endedOnCR;

        PageParser(SeparatorMatcher sm) {
            reset();

            parser = new CharBufferRecordParser(sm);
            // Where "\r\n" is one separator, a "\r" that ends a buffer may be its first half.
            crlf = sm.isSeparator(CharBuffer.wrap("\r\n")) && 2 == sm.getLastMatchLength();
        }

        int getRecordCount() {
            return recordCount;
        }

        void reset() {
            recordCount = 0;
            remainder = null;
            endedOnCR = false;
        }

        public void nextBuffer(Recycler<CharBuffer> rcb) {
            CharBuffer cb = rcb.get();
            // The "\n" of a "\r\n" cut by the previous buffer's end is the rest of that separator;
            // an empty buffer between them changes nothing.
            if (cb.hasRemaining()) {
                if (endedOnCR && '\n' == cb.get(cb.position())) {
                    cb.position(cb.position() + 1);
                }
                endedOnCR = false;
            }
            parser.setBuffer(cb);
            manager = new RecordManager(rcb);
        }

        public Record nextRecord() throws InterruptedException {
            if (parser.seek()) {
                CharBuffer cb = manager.rcb.get();
                endedOnCR = crlf && !cb.hasRemaining() && '\r' == cb.get(cb.position() - 1);
                recordCount++;
                CharSequence cs = parser.collect();
                // A record cut by the previous buffer's end is completed here.
                if (null != remainder) {
                    cs = join(remainder, cs);
                    remainder = null;
                }
                return manager.newRecord(cs, recordCount);
            } else {
                // The trailing text is copied, since the buffer goes back to its pool once the
                // records made from it are recycled.
                CharSequence tail = parser.collect();
                if (null != tail) {
                    remainder = (null == remainder) ? tail.toString() : join(remainder, tail);
                }
                manager.complete();
                return null;
            }
        }

        public Record finalRecord() {
            // The text after the last separator of the input, if any.
            if (null != remainder) {
                recordCount++;
                return new Record(remainder, recordCount);
            } else {
                return null;
            }
        }

        String join(CharSequence cs1, CharSequence cs2) {
            StringBuilder sb = new StringBuilder(cs1.length() + cs2.length());
            sb.append(cs1);
            sb.append(cs2);

            return sb.toString();
        }
    }

    public class Record implements Recyclable {

        int recordNumber;
        CharSequence charSeq;
        RecordManager manager;

        /**
         * A Record without a manager ignores recycle.
         */
        Record(CharSequence cs, int num) {
            charSeq = cs;
            recordNumber = num;
        }

        Record(CharSequence cs, int num, RecordManager rm) {
            charSeq = cs;
            recordNumber = num;
            manager = rm;
        }

        public int getRecordNumber() {
            return recordNumber;
        }

        public CharSequence getContent() {
            return charSeq;
        }

        @Override
        public void recycle() throws InterruptedException {
            if (null != manager) {
                manager.recycle();
            }
        }
    }
}
