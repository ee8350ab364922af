package uk.ac.ox.well.t2d.parser;

import java.util.Map;

/**
 * The base interface for handling map (list of key / value pairs) values.
 */
public interface MapHandler {
	
	/**
	 * Handle a specific record as a map of labelled cells.
	 * @param recordNumber the record number
	 * @param recordData the cell map
	 * @return true to continue parsing, false to stop
	 */
	public boolean handleRecord(int recordNumber, Map<String, String> recordData);

}
