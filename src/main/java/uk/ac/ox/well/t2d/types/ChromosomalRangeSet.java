/*
 * Indexes ranges by chromosome name so that getRange can find a range covering a position; name
 * lookups match case exactly.
 */
package uk.ac.ox.well.t2d.types;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChromosomalRangeSet {
  Map<String, Set<ChromosomalRange>> chrom2Ranges = new HashMap<String, Set<ChromosomalRange>>();

  public void add(ChromosomalRange range) {
    Set<ChromosomalRange> crs = chrom2Ranges.get(range.getChromosome());
    if (null == crs) {
      crs = new HashSet<ChromosomalRange>();
      chrom2Ranges.put(range.getChromosome(), crs);
    }
    // Ranges equal by chromosome, start and stop are stored once.
    crs.add(range);
  }

  public void addAll(Collection<ChromosomalRange> ranges) {
    for (ChromosomalRange cr : ranges) {
      add(cr);
    }
  }

  public ChromosomalRange getRange(String chr, Long position) {
    Set<ChromosomalRange> crs = chrom2Ranges.get(chr);
    if (null != crs) {
      // HashSet order is unspecified, so if ranges overlap, which one is returned is not fixed.
      for (ChromosomalRange cr : crs) {
        if (cr.contains(position)) {
          return cr;
        }
      }
    }
    return null;
  }
}
