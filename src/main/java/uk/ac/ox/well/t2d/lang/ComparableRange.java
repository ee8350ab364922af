/*
 * A half-open range from start, inclusive, to end, exclusive, where a null end means no upper
 * bound. Both contains and equals compare bounds with compareTo.
 */
package uk.ac.ox.well.t2d.lang;

public class ComparableRange {
	private Comparable start;
	private Comparable end;
	
	public ComparableRange(Comparable s, Comparable e) {
		this.start = s;
		this.end = e;
	}
	
	public Comparable getStart() {
		return start;
	}
	
	public Comparable getEnd() {
		return end;
	}
	
	public boolean contains(Comparable c) {
		if(0 > c.compareTo(start)) {
			return false;
		}
		
		if(null == end) {
			return true;
		}
		
		// Example: the range 1 to 3 contains 1 and 2.9 but not 3.
		if(0 > c.compareTo(end)) {
			return true;
		}
		
		return false;
	}
	
	@Override
    public boolean equals(Object o) {
        if (!(o instanceof ComparableRange)) {
        	return false;
        }

        ComparableRange cr = (ComparableRange)o;
        
        if(cr.start.compareTo(this.start) != 0) {
        	return false;
        }

        if(cr.end == null && this.end == null) {
        	return true;
        }
        else if(cr.end != null && this.end != null) {
        	return 0 == cr.end.compareTo(this.end);
        }
        
        return false;
    }
		
	@Override
   public int hashCode() {
		int result = this.start.hashCode();
		if(null != this.end) {
			result = 29 * result + this.end.hashCode();
		}
		
		return result;
    }	
	
	@Override
	public String toString() {
		// Prints as "3+" when open-ended, else as "1 - <3".
		if(null == end) {
			return start.toString() + "+";
		}
		
		return start.toString() + " - <" + end.toString();
	}
}
