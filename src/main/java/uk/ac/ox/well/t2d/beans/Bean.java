package uk.ac.ox.well.t2d.beans;

/**
 * Base class for beans, providing null-safe comparison and utility methods.
 *
 */
public class Bean {
	/**
     * Returns true if both objects are null or both non-null and equivalent.
     * This is a null-safe equality test.
	 * @param o1 First object.
	 * @param o2 Second object.
	 * @return True if both objects are null or meet test `o1.equals(o2)`.
	 */
	public boolean equals(Object o1, Object o2) {
		if (null == o1 && null == o2) return true;
		if (null == o1) return false;
		if (null == o2) return false;
		return o1.equals(o2);
	}
	
	/**
	 * Compare these objects, with nulls treated lessthan.
	 * @param o1 First comparable.
	 * @param o2 Second comparable.
	 * @return -1, 0 or 1 as o1 is less than, equal to or more than o2, with nulls being lessthan value.
	 */
	public int compareTo(Comparable o1, Comparable o2) {
		// Two nulls compare equal and a null sorts before any value, so nulls come first in
		// ascending order.
		if (null == o1 && null == o2) return 0;
		if (null == o1) return -1;
		if (null == o2) return 1;
		return o1.compareTo(o2);
	}
	
	/**
	 * Get the next Enum value, or the first Enum value if it is the last one in the list.
	 * @param e Must not be null.
	 * @param <E> Enum Type.
	 * @return The next Enum value in the Class, wrapping around to the first.
	 */
	public static <E extends Enum<E>> E nextInEnum(E e) {
		// getDeclaringClass is used rather than getClass so that constants with their own bodies
		// still resolve to the enum type itself.
		Class<E> c = e.getDeclaringClass();
		E[] es = c.getEnumConstants();
		int i = e.ordinal();
		// Wraps past the last constant, so for a three-constant enum the ordinal 2 gives index 0.
		if(++i >= es.length) i = 0;	// Always returns some value.
		return es[i];
    }

    /**
     * Returns the first non-null argument in order, or null when all are null or none are given.
     */
    public <O> O notNull(O... os) {
	    for ( O o : os ) if ( null != o ) return o;
        return null;
    }

    /**
     * Returns the first argument that is neither null nor empty, or null if there is none;
     * whitespace-only strings count as non-empty.
     */
    public String notNullOrEmpty(String... os) {
        for(String o : os) if(! isNullOrEmpty(o)) return o;
        return null;
    }

    public boolean isNullOrEmpty(String str) {
        return null == str || str.isEmpty();
    }

    public boolean noe(String str) {
        return isNullOrEmpty(str);
    }
}
