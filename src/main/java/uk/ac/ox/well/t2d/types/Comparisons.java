package uk.ac.ox.well.t2d.types;

public class Comparisons {

  /**
   * Numeric names sort numerically and come before non-numeric ones, e.g. 2 < 10 < X.
   */
  public static int chromosomeCompare(String chr1, String chr2) {
    chr1 = chr1.toUpperCase();
    chr2 = chr2.toUpperCase();

    Integer i1 = null;
    Integer i2 = null;

    try {
      i1 = Integer.valueOf(chr1);
    }
    catch (NumberFormatException nfe) {
      // non-numeric chromosome name, compared as a string below
    }
    try {
      i2 = Integer.valueOf(chr2);
    }
    catch (NumberFormatException nfe) {
      // non-numeric chromosome name, compared as a string below
    }

    if (null != i1 && null != i2) {
      return i1.compareTo(i2);
    }
    else if (null == i1 && null == i2) {
      return chr1.compareTo(chr2);
    }
    else {
      if (null == i2) {
        return -1;
      }
      else {
        return 1;
      }
    }
  }
}
