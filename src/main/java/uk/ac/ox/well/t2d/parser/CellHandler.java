package uk.ac.ox.well.t2d.parser;

/**
 * The base interface for handling cell values.
 */
public interface CellHandler {
	
	/**
	 * Start a new data record.
	 * Allows other initialisation before each record is processed.
	 * @param lineNumber the line number
	 */
	public boolean startRecord(int lineNumber);

	/**
	 * Handle a specific cell value.
	 * @param lineNumber the line number
	 * @param cellIndex the cell number (within a line)
	 * @param cellData the cell value
	 * @return true to continue parsing the line, false to stop
	 */
	public boolean handleCell(int lineNumber, int cellIndex, CharSequence cellData);
	
	/**
	 * End a data record. 
	 * @param lineNumber the line number 
	 */  
	public boolean endRecord(int lineNumber) ;
	
}
