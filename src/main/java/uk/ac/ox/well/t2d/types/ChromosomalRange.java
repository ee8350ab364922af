/*
 * Immutable-by-interface chromosome span with inclusive start and stop, built from
 * "chr:start-stop" text or from parts, with value equality, hashing and a parsable toString.
 */
package uk.ac.ox.well.t2d.types;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.ac.ox.well.t2d.beans.Bean;

public class ChromosomalRange extends Bean {
  /**
   * \z with lookingAt forces the match to reach the string's end, so "10:1-100000" parses but a
   * trailing space fails.
   */
  public static final Pattern RANGE_PATTERN = Pattern.compile("(\\w+):(\\d+)-(\\d+)\\z");
  private String chr;
  private long start;
  private long stop;
  public ChromosomalRange(String range) throws ChromosomalRangeFormatException {
    Matcher m = RANGE_PATTERN.matcher(range);
    if (m.lookingAt()) {
      // Only this constructor upper-cases, so "x:1-5" gives "X" while the part constructors keep
      // the case given, and equals compares names by case.
      this.chr = m.group(1).toUpperCase();
      // More than about 19 digits overflow a long and throw NumberFormatException instead of the
      // format exception.
      this.start = Long.parseLong(m.group(2));
      this.stop = Long.parseLong(m.group(3));
      validatePositions();
    }
    else {
      throw new ChromosomalRangeFormatException("Expecting a chromosomal range in the form 'Chr':'Start'-'Stop',  for "
              + "example 10:1-100000. Found: "  + range);
    }
    
  }
  public ChromosomalRange(String chr, long start, long stop) throws ChromosomalRangeFormatException {
    this.chr = chr;
    this.start = start;
    this.stop = stop;
    validatePositions();
  }
  public ChromosomalRange(String chr, String start, String stop) throws ChromosomalRangeFormatException {
    // Non-numeric start or stop strings throw NumberFormatException here.
    this(chr, Long.parseLong(start), Long.parseLong(stop));
  }

  void validatePositions() throws ChromosomalRangeFormatException {
    // Equal start and stop is accepted as a single-position range.
    if (start > stop) {
      throw new ChromosomalRangeFormatException("Expecting a chromosomal range with a start position less than the "
              + "stop position. Found: " + start + " & " + stop);
    }
  }
  public String getChromosome() {
    return chr;
  }
  public long getStart() {
    return start;
  }
  public long getStop() {
    return stop;
  }

  public boolean contains(long coord) {
    // Both ends count: 10:1-100 contains 1 and 100.
    return start <= coord && coord <= stop;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ChromosomalRange)) return false;

    ChromosomalRange dm = (ChromosomalRange) o;

    if (!equals(getChromosome(), dm.getChromosome())) return false;
    if (getStart() != dm.getStart()) return false;
    if (getStop() != dm.getStop()) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = getChromosome().hashCode();
    // The cast keeps only the low 32 bits of each position; equal ranges still hash equally.
    result = 29 * result + (int) getStart();
    result = 29 * result + (int) getStop();
    return result;
  }

  @Override
  public String toString() {
    return chr + ":" + start + "-" + stop;
  }


  public static class ChromosomalRangeFormatException extends FormatException {

    public ChromosomalRangeFormatException(String msg) {
      super(msg);
    }

  }
}
