package uk.ac.ox.well.t2d.parser;

/**
 * The base interface for handling record values.
 */
public interface RecordHandler {
	
	/**
	 * Handle a specific record, e.g. a line of text.
	 * @param recordNumber the record number
	 * @param recordData the CharSequence
	 * @return true to continue parsing, false to stop
	 */
	public boolean handleRecord(long recordNumber, CharSequence recordData) throws Exception;

}
