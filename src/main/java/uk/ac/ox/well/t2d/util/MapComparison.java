package uk.ac.ox.well.t2d.util;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Extends key-set comparison with the keys present in both maps whose values differ.
 */
public class MapComparison<K, V> extends SetComparison<K> {

  public static Logger logger = Logger.getLogger(MapComparison.class.getName());

  /**
   * A mapping of each key in the intersection whose values differ to an array of size 2, in which
   * index 0 is the value in the first map, and index 1 is the value in the second map.
   */
  private Map<K, V[]> intersectionDifferences;

  public MapComparison(Map<K, V> a, Map<K, V> b) {
    super(a.keySet(), b.keySet());
    // No shared keys means no value comparison is done and the map is empty and immutable.
    if (intersection.isEmpty()) {
      intersectionDifferences = Collections.EMPTY_MAP;
    }
    else {
      intersectionDifferences = calcIntersectionDifferences(a, b, intersection);
    }
  }


  public Map calcIntersectionDifferences(Map<K, V> m1, Map<K, V> m2, Set<K> intersection) {
    Map differences = new HashMap();
    for (K k : intersection) {
      V v1 = m1.get(k);
      V v2 = m2.get(k);
      // Keys mapped to null on both sides compare equal and are not recorded.
      if (!equals(v1, v2)) {
        V nn = notNull(v1, v2);
        // The array takes the nearest runtime class that holds both values.
        Class<?> c = nn.getClass();
        while ((null != v1 && !c.isInstance(v1)) || (null != v2 && !c.isInstance(v2))) {
          c = c.getSuperclass();
        }
        V[] vs = (V[]) Array.newInstance(c, 2);
        vs[0] = v1;
        vs[1] = v2;
        differences.put(k, vs);
      }
    }

    return differences;
  }

  public Map<K, V[]> getIntersectionDifferences() {
    return intersectionDifferences;
  }

  /**
   * Logs a summary and every differing key as a warning, then returns the comparison.
   */
  public static <K,V> MapComparison<K,V> compareMappings(String aLabel, Map<K,V> aData, String bLabel, Map<K, V> bData) {
    MapComparison<K,V> mc = new MapComparison<K,V>(aData, bData);
    logger.info("Comparing sets: " + aLabel + " & " + bLabel);
    logger.info(aLabel + " only set: " +  mc.getSetAOnly().size());
    logger.info(bLabel + " only set: " +  mc.getSetBOnly().size());
    logger.info("Intersection: " +        mc.getIntersection().size());
    logger.info("Intersection differences: " +  mc.getIntersectionDifferences().size());
    logger.info("Superset Total: " +      mc.getTotalSetCount());
    if (0 != mc.getIntersectionDifferences().size()) {
      for (Map.Entry<K, V[]> e : mc.getIntersectionDifferences().entrySet()) {
        logger.warning("Key " + e.getKey() + ", differing values found: " + e.getValue()[0] + " & " + e.getValue()[1]);
      }
    }
    return mc;
  }
}
