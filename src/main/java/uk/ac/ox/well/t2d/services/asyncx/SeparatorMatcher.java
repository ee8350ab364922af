/*
 * Tests whether a CharBuffer holds one of a fixed set of separator strings at its current
 * position, without moving that position. The separators are laid out once as rows of a char
 * matrix. isSeparator compares every row and keeps the longest match length in lastMatchLength,
 * which callers read right after the test.
 */
package uk.ac.ox.well.t2d.services.asyncx;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

public class SeparatorMatcher {

    List<String> separators;
    char[][] sepMatrix;
    boolean[] sepFlags;
    int lastMatchLength;

    /**
     * The default set is the three common line endings.
     */
    public SeparatorMatcher() {
        this.separators = new ArrayList<String>();
        this.separators.add("\n");
        this.separators.add("\r\n");
        this.separators.add("\r");
        setupSeparatorMatrix(separators);
    }

    public SeparatorMatcher(String sep) {
        this.separators = new ArrayList<String>();
        this.separators.add(sep);
        setupSeparatorMatrix(separators);
    }

    public SeparatorMatcher(List<String> seps) {
        this.separators = seps;
        setupSeparatorMatrix(seps);
    }

    void setupSeparatorMatrix(List<String> seps) {
        int length = 0;
        for (String sep : seps) {
            if (sep.length() > length) {
                length = sep.length();
            }
        }

        // Rows are as wide as the longest separator, and shorter ones are padded with zero chars.
        // The padding is never compared, because matching stops at each separator's own length.
        char[][] mtx = new char[seps.size()][length];
        for (int i = 0; i < seps.size(); i++) {
            String sep = seps.get(i);
            for (int j = 0; j < sep.length(); j++) {
                mtx[i][j] = sep.charAt(j);
            }
        }

        this.sepMatrix = mtx;
        this.sepFlags = new boolean[seps.size()];
    }

    public int getLastMatchLength() {
        return lastMatchLength;
    }

    /**
     * True when one of the separators starts at the buffer's position; where several match, the
     * longest is taken, so "\r\n" is one separator and getLastMatchLength gives its length.
     */
    public boolean isSeparator(CharBuffer cbuf) {
        int position = cbuf.position();
        lastMatchLength = 0;
        for (int i = 0; i < sepMatrix.length; i++) {
            int length = separators.get(i).length();
            // A separator longer than what is left before the limit cannot match, and this check
            // keeps the absolute get below from reading past the limit.
            sepFlags[i] = length <= cbuf.limit() - position;
            for (int j = 0; sepFlags[i] && j < length; j++) {
                // Absolute get, so the buffer's position never moves; the loop stops at the first
                // differing char.
                sepFlags[i] = sepMatrix[i][j] == cbuf.get(position + j);
            }
            // Example: with the default set on "\r\nx", both "\r" (length 1) and "\r\n" (length 2)
            // match, and 2 is kept.
            if (sepFlags[i] && length > lastMatchLength) {
                lastMatchLength = length;
            }
        }
        return 0 < lastMatchLength;
    }
}
