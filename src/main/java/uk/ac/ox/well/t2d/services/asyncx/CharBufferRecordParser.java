/*
 * Cuts records off the front of a CharBuffer one at a time: seek scans from the buffer's position
 * for a separator, and collect returns what the last seek found. setBuffer must come before seek.
 * A record is made by CharBuffer.subSequence, so it shares the buffer's chars rather than copying
 * them.
 */
package uk.ac.ox.well.t2d.services.asyncx;

import java.nio.CharBuffer;
import java.util.List;

public class CharBufferRecordParser {

    SeparatorMatcher sepMatcher;
    CharBuffer buf;
    CharSequence record;

    public CharBufferRecordParser() {
        sepMatcher = new SeparatorMatcher();
    }

    public CharBufferRecordParser(SeparatorMatcher sm) {
        sepMatcher = sm;
    }

    public CharBufferRecordParser(List<String> seps) {
        sepMatcher = new SeparatorMatcher(seps);
    }

    public void setBuffer(CharBuffer cb) {
        buf = cb;
    }

    public boolean seek() {
        buf.mark();
        record = null;

        int i = 0;
        while (buf.limit() > buf.position()) {
            if (sepMatcher.isSeparator(buf)) {
                buf.reset();
                // subSequence counts from the position just restored by reset, so this is the i
                // chars before the separator.
                record = buf.subSequence(0, i);

                buf.position(buf.position() + i + sepMatcher.getLastMatchLength());
                return true;
            }

            buf.position(buf.position() + 1);
            i++;
        }

        // With no separator, the position goes back to where the scan began, so nothing is
        // consumed; the tail is still offered through collect, or record stays null when the
        // buffer was empty.
        buf.reset();
        if (i > 0) {
            record = buf.subSequence(0, i);
        }

        return false;
    }

    public CharSequence collect() {
        return record;
    }
}
