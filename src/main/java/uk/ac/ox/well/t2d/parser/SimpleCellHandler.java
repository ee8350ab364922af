package uk.ac.ox.well.t2d.parser;

/**
 * avoids having to implement all methods
 */
public abstract class SimpleCellHandler implements CellHandler {
	
	/**
	 * Returning true lets the record be parsed; subclasses can return false to skip a line.
	 */
	public boolean startRecord(int lineNumber) {
		return true;  // continue
	}
	
	public abstract boolean handleCell(int lineNumber, int cellIndex, CharSequence cellData) ;
	
	public boolean endRecord(int lineNumber) {
		return true;  // continue
	}

}
