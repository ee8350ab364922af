/*
 * Base-complements DNA text without reversing it: A/T and C/G swap in either case and come out
 * uppercase, and other characters pass through, e.g. "aGn" gives "TCn".
 */
package uk.ac.ox.well.t2d.lang;

public class SequenceUtilities {

	public static String flip(String str) {
		StringBuilder sb = new StringBuilder();
		for(char c : str.toCharArray()) {
			sb.append(flipChar(c));
		}
		return sb.toString();
	}
	
	public static char flipChar(char x) {
		String c = String.valueOf(x);
		
		if("A".equalsIgnoreCase(c)) { return 'T'; }
		if("T".equalsIgnoreCase(c)) { return 'A'; }
		if("C".equalsIgnoreCase(c)) { return 'G'; }
		if("G".equalsIgnoreCase(c)) { return 'C'; }
		
		return x;
	}
}
