package uk.ac.ox.well.t2d.beans;

/**
 * The category of a message: error, warning or information.
 *
 */
public enum MessageType {
	/**
	 * Lists the categories by severity, ERROR first.
	 */
	ERROR,
	WARNING,
	INFORMATION
}
