/*
 * Tests SetComparison and MapComparison, which split two collections into elements only in the
 * first, only in the second, and shared. For maps, each shared key whose values differ is also
 * reported with both values paired up.
 */
package uk.ac.ox.well.t2d.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class ComparisonTest {

	@Test
	public void setsSplitIntoOnlyAndShared() {
		SetComparison<String> sc = new SetComparison<String>(Arrays.asList("a", "b", "c"), Arrays.asList("b", "c", "d", "e"));
		assertEquals(new HashSet<String>(Arrays.asList("a")), sc.getSetAOnly());
		assertEquals(new HashSet<String>(Arrays.asList("d", "e")), sc.getSetBOnly());
		assertEquals(new HashSet<String>(Arrays.asList("b", "c")), sc.getIntersection());
		// The total counts the distinct elements of the union: a, b, c, d and e give 5.
		assertEquals(5, sc.getTotalSetCount());
	}

	@Test
	public void mapsReportSharedKeysWithDifferentValues() {
		Map<String, String> a = new HashMap<String, String>();
		Map<String, String> b = new HashMap<String, String>();
		a.put("same", "1");
		b.put("same", "1");
		a.put("differs", "A");
		b.put("differs", "G");
		a.put("nulls", null);
		b.put("nulls", null);
		a.put("oneNull", null);
		b.put("oneNull", "T");
		a.put("aOnly", "x");
		MapComparison<String, String> mc = MapComparison.compareMappings("a", a, "b", b);
		assertEquals(new HashSet<String>(Arrays.asList("aOnly")), mc.getSetAOnly());
		assertTrue(mc.getSetBOnly().isEmpty());
		// The keys same, differs, nulls, oneNull and aOnly make 5.
		assertEquals(5, mc.getTotalSetCount());
		// Only differs and oneNull are reported, so two nulls count as equal, as do two equal
		// strings.
		assertEquals(2, mc.getIntersectionDifferences().size());
		assertArrayEquals(new String[] { "A", "G" }, mc.getIntersectionDifferences().get("differs"));
		// Each difference is a two-element array holding the value from a first, then the value
		// from b.
		assertArrayEquals(new String[] { null, "T" }, mc.getIntersectionDifferences().get("oneNull"));
		// With an empty second map no key is shared, so there are no differences.
		assertTrue(new MapComparison<String, String>(a, new HashMap<String, String>()).getIntersectionDifferences().isEmpty());
		// Values of different classes are kept side by side too.
		Map<String, Object> c = new HashMap<String, Object>();
		Map<String, Object> d = new HashMap<String, Object>();
		c.put("n", 1);
		d.put("n", "1");
		// The Integer 1 and the String "1" are not equal, so the pair is reported.
		assertArrayEquals(new Object[] { 1, "1" }, new MapComparison<String, Object>(c, d).getIntersectionDifferences().get("n"));
	}
}
