/*
 * Maps a number to the start of its divisor-sized group, e.g. divisor 0.5 puts 1.7 in 1.5 and -1.7
 * in -1.5.
 */
package uk.ac.ox.well.t2d.lang;

import java.math.BigDecimal;
import java.math.MathContext;

/*
 * Groups numbers by the multiple of the divisor they fall into,
 * truncating towards zero.
 */

public class BigDecimalGrouper {
	BigDecimal divisor;
	MathContext mc;
	
	public BigDecimalGrouper(String d) {
		this(new BigDecimal(d));
	}
	
	public BigDecimalGrouper(BigDecimal d) {
		if(0 == d.signum()) {
			throw new RuntimeException("Divisor of 0 is not permitted. Found: " + d);
		}
		
		divisor = d;
		mc = new MathContext(d.scale());
	}
	
	public BigDecimal getDivisor() {
		return divisor;
	}
	
	public MathContext getMathContext() {
		return mc;
	}

	public BigDecimal getGroup(BigDecimal number) {
		BigDecimal bd = number.divideToIntegralValue(divisor);  
		bd = bd.multiply(divisor);
		// The product is an exact multiple of the divisor, so rescaling to the divisor's scale
		// needs no rounding.
		return bd.setScale(divisor.scale());
	}
}
