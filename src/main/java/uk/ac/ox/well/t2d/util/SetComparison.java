/*
 * Splits two collections into three disjoint new HashSets, holding elements only in a, only in b,
 * and in both; these are computed once by the constructor, and duplicates collapse.
 */
package uk.ac.ox.well.t2d.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import uk.ac.ox.well.t2d.beans.Bean;

public class SetComparison<K> extends Bean {

  protected Set<K> setAOnly;
  protected Set<K> setBOnly;
  protected Set<K> intersection;

  public SetComparison(Collection<K> a, Collection<K> b) {
    setAOnly = set1Only(a, b);
    setBOnly = set1Only(b, a);
    intersection = intersectionOnly(b, a);
  }

  Set set1Only(Collection s1, Collection s2) {
    Set only = new HashSet();
    only.addAll(s1);
    only.removeAll(s2);
    return only;
  }

  Set intersectionOnly(Collection s1, Collection s2) {
    Set only = new HashSet();
    only.addAll(s1);
    only.retainAll(s2);
    return only;
  }

  public Set<K> getSetAOnly() {
    return setAOnly;
  }

  public Set<K> getSetBOnly() {
    return setBOnly;
  }

  public Set<K> getIntersection() {
    return intersection;
  }

  /**
   * Because the three sets are disjoint, the sum is the union's size: a={1,2}, b={2,3} gives
   * 1+1+1=3.
   */
  public int getTotalSetCount() {
      return getIntersection().size() + getSetAOnly().size() + getSetBOnly().size();
  }
}
