package uk.ac.ox.well.t2d.services.asyncx;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

public class SeparatorMatcher {

    List<String> separators;
    char[][] sepMatrix;
    boolean[] sepFlags;
    int lastMatchLength;

    public SeparatorMatcher() {
        this.separators = new ArrayList<String>();
        this.separators.add("\n");
        this.separators.add("\r\n");
        this.separators.add("\r");
    }

    public SeparatorMatcher(String sep) {
        this.separators = new ArrayList<String>();
        this.separators.add(sep);
    }

    public SeparatorMatcher(List<String> seps) {
        this.separators = seps;
    }

    void setupSeparatorMatrix(List<String> seps) {
        int length = 0;
        for (String sep : seps) {
            if (sep.length() > length) {
                length = sep.length();
            }
        }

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
        return 1;
    }

    /**
     * Only '\n' and '\r' are recognised here, each as a single char, so "\r\n" yields an empty
     * record between them.
     */
    public boolean isSeparator(CharBuffer cbuf) {
        int position = cbuf.position();
        // Absolute get, so the position is not moved.
        char c = cbuf.get(position);
        if (c=='\n')
            return true;
        if (c=='\r')
            return true;
        return false;
    }
}
