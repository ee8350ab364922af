/*
 * Tests BigDecimalGrouper, which rounds values toward zero to a multiple of a step, and
 * BigDecimalStatistics with its result filters, including results after more data is added and
 * after clearing.
 */
package uk.ac.ox.well.t2d.lang;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.Test;

public class BigDecimalTest {

	@Test
	public void groupsTowardZero() {
		BigDecimalGrouper g = new BigDecimalGrouper("0.05");
		// With step 0.05, 0.17 falls to 0.15 and -0.17 rises to -0.15, both toward zero. 0.2 is
		// already a multiple and comes back with the step's two-place scale, 0.20.
		assertEquals(new BigDecimal("0.15"), g.getGroup(new BigDecimal("0.17")));
		assertEquals(new BigDecimal("-0.15"), g.getGroup(new BigDecimal("-0.17")));
		assertEquals(new BigDecimal("0.20"), g.getGroup(new BigDecimal("0.2")));
		// A zero step is refused whatever its scale.
		for (String zero : new String[] { "0", "0.00" }) {
			try {
				new BigDecimalGrouper(zero);
				fail(zero);
			} catch (RuntimeException e) {
			}
		}
	}

	@Test
	public void statisticsAndFilters() {
		BigDecimalStatistics s = new BigDecimalStatistics();
		// add accepts ints, strings and BigDecimals alike.
		s.add(7);
		s.add("1");
		s.add(new BigDecimal(4));
		s.add(2);
		BigDecimalStatistics.Results r = s.calc();
		assertEquals(4, r.getSize());
		assertEquals(new BigDecimal(14), r.getTotal());
		// For 1, 2, 4, 7 the mean is 14/4 = 3.5. With an even count the median is the mean of the
		// middle two, (2 + 4)/2 = 3.
		assertEquals(new BigDecimal("3.5"), r.getMean());
		assertEquals(new BigDecimal("3"), r.getMedian());
		assertEquals(new BigDecimal(14), BigDecimalStatistics.TOTAL_FILTER.getData(r));
		assertEquals(new BigDecimal("3.5"), BigDecimalStatistics.MEAN_FILTER.getData(r));
		assertEquals(new BigDecimal("3"), BigDecimalStatistics.MEDIAN_FILTER.getData(r));
		assertEquals(new BigDecimal(4), BigDecimalStatistics.SIZE_FILTER.getData(r));
		assertEquals("Median", BigDecimalStatistics.MEDIAN_FILTER.getName());

		s.add(5);
		// Adding 5 gives 1, 2, 4, 5, 7; the odd count takes the middle value 4, and the mean is
		// 19/5 = 3.8.
		assertEquals(new BigDecimal(4), s.calc().getMedian());
		assertEquals(new BigDecimal("3.8"), s.calc().getMean());

		s.clear();
		r = s.calc();
		assertEquals(0, r.getSize());
		// With no data the size is 0, while the mean and median are null rather than zero.
		assertNull(r.getMean());
		assertNull(r.getMedian());
	}
}
