/*
 * Checked exception, with an optional message, for text that does not match an expected format.
 */
package uk.ac.ox.well.t2d.types;

public class FormatException extends Exception {
  public FormatException() {
  }

  public FormatException(String msg) {
    super(msg);
  }
  
}
