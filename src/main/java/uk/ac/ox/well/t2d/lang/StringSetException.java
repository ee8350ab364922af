/*
 * An unchecked exception that also carries an insertion-ordered set of strings; add returns false
 * for a duplicate, and getElements returns the live set itself.
 */
package uk.ac.ox.well.t2d.lang;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class StringSetException extends RuntimeException {
	Set<String> elements = new LinkedHashSet<String>();
	
	public StringSetException() {
		
	}
	
	public StringSetException(final String msg) {
		super(msg);
	}

	public StringSetException(final String message, final Throwable t) {
		super(message, t);
	}
	
	public boolean add(String str) {
		return elements.add(str);
	}
	
	public void addAll(Collection<String> cl) {
		elements.addAll(cl);
	}
	
	public Set<String> getElements() {
		return elements;
	}
}
