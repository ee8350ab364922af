/*
 * Contract for mapping one string to another; each implementation defines the mapping.
 */
package uk.ac.ox.well.t2d.lang;

public interface StringTransformer {
	public String transform(String str);
}
