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
 * Splits char buffers into records and recycles each buffer once it has been scanned.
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
        // Records from nextRecord are not put on the sink here.
        pageParser.nextBuffer(rcb);
        Record r;
        do {
            r = pageParser.nextRecord();
        } while (null != r); //a null record means rcb has been recycled
    }

    public void finish() throws InterruptedException {
        pageParser.finalRecord();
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
        Recycler<CharBuffer> recycler;
        int recordCount;
        String remainder;
        Record dummy;

        PageParser(SeparatorMatcher sm) {
            reset();

            parser = new CharBufferRecordParser(sm);
            // One shared Record with null content and number 1 is returned for every record found.
            dummy = new Record(null, 1);
        }

        int getRecordCount() {
            return recordCount;
        }

        void reset() {
            recordCount = 0;
            remainder = null;
        }

        public void nextBuffer(Recycler<CharBuffer> rcb) {
            parser.setBuffer(rcb.get());
            recycler = rcb;
        }

        public Record nextRecord() throws InterruptedException {
            if (parser.seek()) {
                recordCount++;
                // recordCount increases, but the content is not kept.
                return dummy; //constructed Record will have a null value
            } else {
                // A buffer with no more separators is recycled at once, and its trailing text is
                // dropped.
                recycler.recycle();
                return null;
            }
        }

        public Record finalRecord() {
            // remainder is null after reset, and this class never sets it, so this returns null.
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
