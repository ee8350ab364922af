/*
 * Checks chromosomal ranges: parsing chr:start-stop text, which upper-cases the chromosome,
 * inclusive containment, and equality. Also checks finding the range that holds a position in a
 * range set, and chromosome ordering with numbers first.
 */
package uk.ac.ox.well.t2d.types;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TypesTest {

	@Test
	public void chromosomalRangesParseAndContain() throws Exception {
		ChromosomalRange r = new ChromosomalRange("x:1-100000");
		// Lower-case x parsed from text comes back as X.
		assertEquals("X", r.getChromosome());
		assertEquals(1L, r.getStart());
		assertEquals(100000L, r.getStop());
		assertTrue(r.contains(1) && r.contains(100000));
		assertFalse(r.contains(0) || r.contains(100001));
		assertEquals(r, new ChromosomalRange("X", "1", "100000"));
		assertEquals(r.hashCode(), new ChromosomalRange("X", 1, 100000).hashCode());
		assertNotEquals(r, new ChromosomalRange("X", 1, 99999));
		// The three-argument constructor keeps case, so x here differs from the parsed X.
		assertNotEquals(r, new ChromosomalRange("x", 1, 100000));
		assertEquals("10:5-5", new ChromosomalRange("10:5-5").toString());
		// These are refused: a missing stop, swapped separators, a trailing space, and a start
		// above the stop.
		for (String bad : new String[] { "10:1-", "10-1:5", "10:1-5 ", "10:5-1" }) {
			try {
				new ChromosomalRange(bad);
				fail(bad);
			} catch (FormatException e) {
			}
		}
	}

	@Test
	public void rangeSetFindsTheRangeHoldingAPosition() throws Exception {
		ChromosomalRangeSet set = new ChromosomalRangeSet();
		ChromosomalRange a = new ChromosomalRange("1:1-100");
		ChromosomalRange b = new ChromosomalRange("1:200-300");
		set.addAll(Arrays.asList(a, b));
		set.add(new ChromosomalRange("2:1-1000"));
		assertEquals(a, set.getRange("1", 100L));
		assertEquals(b, set.getRange("1", 200L));
		// A position in the gap between the two ranges on chromosome 1 finds nothing.
		assertNull(set.getRange("1", 150L));
		assertNull(set.getRange("3", 1L));
	}

	@Test
	public void chromosomesSortNumbersFirst() {
		List<String> chrs = new ArrayList<String>(Arrays.asList("y", "10", "X", "2", "1", "x"));
		chrs.sort(Comparisons::chromosomeCompare);
		// Numbers compare by value, so 10 sorts after 2. X and x tie and keep their input order,
		// since List.sort is stable.
		assertEquals(Arrays.asList("1", "2", "10", "X", "x", "y"), chrs);
		assertEquals(0, Comparisons.chromosomeCompare("x", "X"));
	}
}
