/*
 * Transposes a separator-delimited text table, plain or gzipped, into an output file, where each
 * input column becomes one output line. The file is read several times. countColumns reads only
 * the first line to find the width. Then transform makes one singlePass per window of
 * concurrentColumnCount columns. In each pass, ColumnHandler sends the cells of that window into a
 * shared ByteBucketManager, whose buckets are written to the output channel in column order and
 * then reset for the next window.
 */
package uk.ac.ox.well.t2d.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import uk.ac.ox.well.t2d.parser.CellByCellParser;
import uk.ac.ox.well.t2d.parser.LineByLineParser;
import uk.ac.ox.well.t2d.parser.RecordHandler;
import uk.ac.ox.well.t2d.parser.SimpleCellHandler;
import uk.ac.ox.well.t2d.services.SimpleFileTransformer;

public class TableTransposer extends SimpleFileTransformer {
  protected Logger logger = Logger.getLogger(getClass().getName());


  protected String charset = "ISO-8859-1"; //the parser reads bytes as ISO-8859-1, so each goes out unchanged
  protected char fieldSep;
  protected char recordSep;
  protected int columnSizeMax;
  /**
   * Sets both how many columns each pass buffers and how many ByteBuckets exist, so one pass can
   * hold up to this count times columnSizeMax bytes.
   */
  protected int concurrentColumnCount = 50;

  public TableTransposer() {
    // Byte limit for a single column's bucket; a longer column makes ByteBucket.write throw.
    columnSizeMax = 100000000;
    fieldSep = '\t';
    recordSep = '\n';
  }

  public void setConcurrentColumnCount(int count) {
    concurrentColumnCount = count;
  }

  public void setColumnSizeMax(int max) {
    this.columnSizeMax = max;
  }

  @Override
  public void transform(File fi, File fo) throws Exception {
    long start = System.currentTimeMillis();

    FileOutputStream fos = new FileOutputStream(fo);
    FileChannel fc = fos.getChannel();
    try {
      ByteBucketManager bbm = new ByteBucketManager(concurrentColumnCount, columnSizeMax);

      // The column count comes from the separators of the first line, the width of the table.
      int colCount = countColumns(fi);
      logger.log(Level.INFO, "Found {0} columns", colCount);

      // With 120 columns and a window of 50, passes start at offsets 0, 50 and 100, and the last
      // pass fills only 20 buckets.
      for (int i = 0; i < colCount; i += concurrentColumnCount) {
        long iStart = System.currentTimeMillis();

        logger.log(Level.INFO, "Iteration starting at offset: {0}", i);
        singlePass(fi, bbm, fc, i);

        long iEnd = System.currentTimeMillis();
        // Integer division truncates, so a 90-second pass logs 1 minute.
        logger.log(Level.INFO, "Iteration took: {0} minutes", (iEnd - iStart) / 60000);
      }
    } finally {
      fc.close();
    }

    long end = System.currentTimeMillis();
    logger.info("Finishing Transform, total runtime: " + (end-start)/1000 + " s");
  }

  @Override
  public void transform(File fi, PrintWriter pw) throws Exception {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public InputStream toInputStream(File f) throws IOException {
    InputStream is = new FileInputStream(f);
    // The check is on the name suffix only, and every pass reopens and decompresses the whole file
    // again.
    if (f.getName().endsWith(".gz")) {
      System.out.println("Found file suffix '.gz', now decoding gzipped instream");
      is = new GZIPInputStream(is);
    }
    return is;
  }

  public boolean singlePass(File f, ByteBucketManager bbm, FileChannel fc, int offset) throws Exception {
    InputStream gis = toInputStream(f);

    ColumnHandler handler = new ColumnHandler();
    handler.bbm = bbm;
    handler.passOffset = offset;

    CellByCellParser ccp = new CellByCellParser(handler);

    LineByLineParser parser = new LineByLineParser(ccp);
    try {
      parser.parse(gis);
    } finally {
      gis.close();
    }

    // Writes only after the whole file has been parsed, because each bucket must hold its complete
    // column before it becomes a line; reset must follow so the next window starts empty.
    bbm.finish(fc);
    bbm.reset();
    
    return false;
  }

  public int countColumns(File f) throws Exception {
    InputStream gis = toInputStream(f);

    ColumnCounter cc = new ColumnCounter();
    cc.separator = fieldSep;

    LineByLineParser parser = new LineByLineParser(cc);
    try {
      parser.parse(gis);
    } finally {
      gis.close();
    }

    return cc.getSize();
  }

  public static class ColumnCounter implements RecordHandler {
    char separator;
    int columnCounter = 0;
    /**
     * Counts the field separators of the first line; returning false stops the parse there.
     */
    public boolean handleRecord(long lineNumber, CharSequence lineData) throws Exception {
      for (int i = 0; i < lineData.length(); i++) {
        if (separator == lineData.charAt(i)) { ++columnCounter; }
      }
      return false;
    }

    public int getSize() {
      // The field count is the separator count plus one: "a\tb\tc" has 2 tabs and gives 3, and an
      // empty first line gives 1.
      return columnCounter + 1;
    }
  }

  public static class ColumnHandler extends SimpleCellHandler {

    int passOffset;

    ByteBucketManager bbm;

    @Override
    public boolean handleCell(int lineNumber, int cellIndex, CharSequence cellData) {
      // Cells left of the window are skipped with true. Cells inside it are shifted to a bucket
      // index, so cell 57 in the pass at offset 50 goes to bucket 7.
      if (cellIndex >= passOffset) {
        int thisOffset = cellIndex - passOffset;
        // For cells past the window, the false from the manager is passed back to the cell parser.
        return bbm.handleCell(thisOffset, cellData);
      }
      return true;
    }
  }

  public class ByteBucketManager {
    ByteBucket[] bba;

    public ByteBucketManager(int concurrentColumns, int columnMaxBytes) {
      bba = new ByteBucket[concurrentColumns];
      for (int i = 0; i < bba.length; i++) {
        bba[i] = new ByteBucket(columnMaxBytes);
      }
    }

    public int getSize() {
      return bba.length;
    }

    public boolean handleCell(int pos, CharSequence cseq) {
      // A position at or beyond the bucket count stores nothing and reports false.
      if (pos < bba.length) {
        bba[pos].write(cseq);
        return true;
      }
      else {
        return false;
      }
    }

    public void finish(FileChannel fc) throws Exception {
      for (ByteBucket bb : bba) {
        if (null != bb) {
          // Skips buckets that got no cells, such as the unused slots in the last, partial window,
          // so no blank lines are written.
          if (bb.hasData()) {
            bb.finish(fc);
          }
        }
      }
    }

    public void reset() {
      for (ByteBucket bb : bba) {
        if (null != bb) {
          bb.reset();
        }
      }
    }
  }

  /**
   * Accumulates one column, encoded in charset, with each cell followed by fieldSep; its own
   * encoder keeps state between writes.
   */
  public class ByteBucket {

    /**
     * Holds one cell plus its separator; write makes it larger for a longer cell.
     */
    protected CharBuffer charBuffer = CharBuffer.allocate(100);
    protected CharsetEncoder encoder;
    protected ByteBuffer buffer;
    protected int maxSize;

    /**
     * The byte capacity grows as the column needs, up to size, the largest column the bucket can
     * hold; a larger column is refused.
     */
    public ByteBucket(int size) {
      encoder = Charset.forName(charset).newEncoder();
      maxSize = size;
      // Starts small and grows on demand, so 100000000 gives an initial 1024 bytes.
      buffer = ByteBuffer.allocate(Math.min(size, 1024));
    }

    public void reset() {
      charBuffer.clear();
      buffer.clear();
      encoder.reset();
    }

    public boolean hasData() {
      return 0 != buffer.position();
    }

    public void write(CharSequence text) {

      // The check uses <= so the cell and its separator both fit: a 100-char cell with capacity
      // 100 reallocates to 101.
      if (charBuffer.capacity() <= text.length()) {
        charBuffer = CharBuffer.allocate(text.length() + 1);
      }
      charBuffer.clear();
      charBuffer.append(text);
      charBuffer.append(fieldSep);
      charBuffer.flip();

      // On overflow the chars already encoded have been consumed, so the loop copies the bytes
      // into a buffer of double capacity (capped at maxSize) and encodes the rest: 1024, 2048,
      // 4096 and so on.
      while (encoder.encode(charBuffer, buffer, false).isOverflow()) {
        // Reaching maxSize while still overflowing means the column cannot fit.
        if (buffer.capacity() == maxSize) {
          throw new RuntimeException("Column larger than the column size maximum of " + maxSize + " bytes");
        }
        buffer.flip();
        // The cast cannot lose value, because the minimum is bounded by the int maxSize.
        buffer = ByteBuffer.allocate((int) Math.min(2L * buffer.capacity(), maxSize)).put(buffer);
      }

    }

    public void finish(FileChannel fc) throws Exception {

      // Encoding an empty buffer with endOfInput true, then flushing, completes the encoder's
      // input sequence before any bytes are edited.
      charBuffer.clear();
      charBuffer.flip();
      encoder.encode(charBuffer, buffer, true);
      encoder.flush(buffer);

      // drop the trailing field separator
      if (0 < buffer.position()) {
        // This assumes fieldSep encodes to one byte, as a tab does in ISO-8859-1; it also frees
        // the byte that recordSep then takes.
        buffer.position(buffer.position() - 1);
      }

      charBuffer.clear();
      charBuffer.put(recordSep);
      charBuffer.flip();
      // A flushed encoder must be reset before it can encode again.
      encoder.reset();
      encoder.encode(charBuffer, buffer, true);
      encoder.flush(buffer);

      // Flip makes the buffer's written bytes readable from the start for the channel write.
      buffer.flip();
      fc.write(buffer);
    }
  }
  
}
