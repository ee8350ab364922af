/*
 * Collects BigDecimal values; calc sorts them in place and fills a Results with count, total, mean
 * and median. Each ResultsFilter subclass reads one of those fields under a display name, so
 * callers can choose a statistic as a value. The shared static filters hold no state.
 */
package uk.ac.ox.well.t2d.lang;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BigDecimalStatistics {
	public final static ResultsFilter TOTAL_FILTER = new TotalFilter();
	public final static ResultsFilter MEAN_FILTER = new MeanFilter();
	public final static ResultsFilter MEDIAN_FILTER = new MedianFilter();
	public final static ResultsFilter SIZE_FILTER = new SizeFilter();

	/**
	 * Decimal places used when the mean, or the median of an even-sized list, needs a division.
	 */
	int scale;
	
	List<BigDecimal> decs;
	
	public BigDecimalStatistics() {
		this(3);
	}
	
	public BigDecimalStatistics(int scale) {
		this.scale = scale;
		decs = new ArrayList<BigDecimal>();
	}
	
	public void add(BigDecimal bd) {
		decs.add(bd);
	}

	public void add(int i) {
		decs.add(new BigDecimal(i));
	}
	
	public void add(String str) {
		decs.add(new BigDecimal(str));
	}

	public void clear() {
		decs.clear();
	}
	
	public Results calc() {
		// median reads the middle positions, so it needs this sort; the sort also reorders the
		// stored list for later calls.
		Collections.sort(decs);
		
		Results r = new Results();
		r.setSize(decs.size());
		r.setTotal(total(decs));
		// An empty list gives size 0, total 0, and a null mean and median, replacing the Results
		// defaults of zero.
		r.setMean(mean(r.total, r.size));
		r.setMedian(median(decs));
		
		return r;
	}
	
	public BigDecimal total(List<BigDecimal> bds) {
		BigDecimal bd = BigDecimal.ZERO;
		for(BigDecimal i : bds) {
			bd = bd.add(i);
		}
		return bd;
	}

	public BigDecimal mean(BigDecimal total, int count) {
		if(0 == count) {
			return null;
		}

		// Example: total 10, count 3 and scale 3 give 3.333; total 6 and count 3 give 2.000,
		// stripped to 2.
		return total.divide(new BigDecimal(count), scale, RoundingMode.HALF_UP).stripTrailingZeros();
	}
	
	public BigDecimal median(List<BigDecimal> bds) {
		if(0 == bds.size()) {
			return null;
		}

		// Expects sorted input. For an even size the two middle values are averaged: sorted 1, 2,
		// 3, 4 takes indexes 2 and 1, giving 2.5. For an odd size the middle value is returned as
		// is, without rescaling.
		BigDecimal m1 = bds.get(bds.size() / 2);
		if(0 == bds.size() % 2) {
			BigDecimal m2 = bds.get((bds.size() / 2) - 1);
			return m1.add(m2).divide(new BigDecimal(2), scale, RoundingMode.HALF_UP).stripTrailingZeros();
		}
		else {
			return m1;
		}
	}

	public static class Results {
		private int size = 0;
		private BigDecimal total = BigDecimal.ZERO;
		private BigDecimal mean = BigDecimal.ZERO;
		private BigDecimal median = BigDecimal.ZERO;
		
		public int getSize() {
			return size;
		}

		public BigDecimal getTotal() {
			return total;
		}

		public BigDecimal getMean() {
			return mean;
		}

		public BigDecimal getMedian() {
			return median;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public void setTotal(BigDecimal total) {
			this.total = total;
		}

		public void setMean(BigDecimal mean) {
			this.mean = mean;
		}

		public void setMedian(BigDecimal median) {
			this.median = median;
		}
	}
	
	public abstract static class ResultsFilter {
		String name;
		
		protected ResultsFilter(String nom) {
			name = nom;
		}
		
		public String getName() {
			return name;
		}
		
		public abstract BigDecimal getData(Results rs);
	}
	
	public static class TotalFilter extends ResultsFilter {
		public TotalFilter() {
			super("Total");
		}
		
		@Override
		public BigDecimal getData(Results rs) {
			return rs.getTotal();
		}
	}
	
	public static class MeanFilter extends ResultsFilter {
		public MeanFilter() {
			super("Mean");
		}
		
		@Override
		public BigDecimal getData(Results rs) {
			return rs.getMean();
		}
	}

	public static class MedianFilter extends ResultsFilter {
		public MedianFilter() {
			super("Median");
		}
		
		@Override
		public BigDecimal getData(Results rs) {
			return rs.getMedian();
		}
	}
	
	public static class SizeFilter extends ResultsFilter {
		public SizeFilter() {
			super("Size");
		}
		
		@Override
		public BigDecimal getData(Results rs) {
			// Size is held as an int, so it is wrapped as a BigDecimal to fit the filter contract.
			return new BigDecimal(rs.getSize());
		}
	}
}
