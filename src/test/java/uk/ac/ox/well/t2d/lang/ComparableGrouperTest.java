/*
 * Tests ComparableGrouper, which splits sorted values into half-open ComparableRanges and then
 * files members into every range containing their value, and ComparableRange itself.
 */
package uk.ac.ox.well.t2d.lang;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ComparableGrouperTest {

	@Test
	public void groupsValuesIntoRangesAndMembersIntoThem() {
		ComparableGrouper<String> g = new ComparableGrouper<String>();
		List<Comparable> values = Arrays.<Comparable>asList(8, 2, 5, 1, 3, 2);
		// Sorted, the values are 1, 2, 2, 3, 5, 8. With size 2 the first range goes past the
		// repeated 2 and ends below 3, the next covers 3 and 5, and 8 is left as an open-ended
		// last range.
		List<ComparableRange> ranges = g.group(2, values);
		assertEquals("[1 - <3, 3 - <8, 8+]", ranges.toString());
		for (ComparableRange cr : ranges) g.addRange(cr);
		for (Comparable c : values) g.addMember(c, "v" + c);
		assertEquals(6, g.getTotalMembers());
		// v2, v1 and v2 land in the first range in the order they were added.
		assertEquals(Arrays.asList("v2", "v1", "v2"), g.getGroups().get(ranges.get(0)));
		assertEquals(Arrays.asList("v8"), g.getGroups().get(ranges.get(2)));
		assertEquals(6, g.getAllGroupData().size());

		// Four equal values cannot be split, so they form one open range.
		assertEquals("[4+]", g.group(3, Arrays.<Comparable>asList(4, 4, 4, 4)).toString());
		// From index 0 with 2, the scan goes past the second 2 and stops at index 3. From index 2
		// with 5 it runs off the end and stops at the list size, 4.
		assertEquals(3, g.scanForwards(0, 2, Arrays.asList(1, 2, 2, 3)));
		assertEquals(4, g.scanForwards(2, 5, Arrays.asList(1, 2, 2, 3)));
	}

	@Test
	public void rangesAreHalfOpenAndMayOverlap() {
		ComparableRange r = new ComparableRange(1, 5);
		// The lower bound is included and the upper excluded; a null upper bound means no limit.
		assertTrue(r.contains(1));
		assertFalse(r.contains(5));
		assertFalse(r.contains(0));
		assertTrue(new ComparableRange(5, null).contains(500));
		assertEquals(r, new ComparableRange(1, 5));
		// Equality compares both bounds, so a null upper bound differs from 5.
		assertNotEquals(r, new ComparableRange(1, null));

		ComparableGrouper<String> g = new ComparableGrouper<String>();
		g.addRange(r);
		g.addRange(new ComparableRange(3, null));
		g.addMember(4, "both");
		g.addMember(0, "none");
		// Each overlapping range receives the member, so "both" appears twice; a value that no
		// range contains is dropped.
		assertEquals(Arrays.asList("both", "both"), g.getAllGroupData());
	}
}
