package uk.ac.ox.well.t2d.parser;

import uk.ac.ox.well.t2d.lang.StringUtilities;

/**
 * Provides some common cell handling functionality
 */
public abstract class CellHandlerBase implements CellHandler {
	
	char[] fieldDelimiters = {};

	/**
	 * Set the assumed string data to be quoted, and to remove the quotes.
	 * If not set the values will not be stripped.
	 * @param sep the delimter to strip
	 */
	public void setFieldDelimiter(char sep) {
		this.fieldDelimiters = new char[] { sep };
	}
	
	/**
	 * Set the assumed string data to be quoted, and to remove the quotes.
	 * If not set the values will not be stripped.
	 * @param seps the delimters array to check and strip if present
	 */
	public void setFieldDelimiters(char[] seps) {
		this.fieldDelimiters = seps;
	}
	
	public String formatCell(CharSequence cellData) {
		String str = cellData.toString().trim();
		str = stripFieldDelimiters(str);
		return str;
	}
	
	/**
	 * Strip string delimters if present
	 * @param str the string
	 * @return the string with delimiters stripped if any delimters present at start and end 
	 */
	public String stripFieldDelimiters(String str) {
		if (fieldDelimiters.length == 0) {
			return str;
		}
		for (char c : fieldDelimiters) {
			String fd = Character.toString(c);
			// The delimiter must be at both ends; a lone delimiter character counts as both and is
			// stripped to an empty string.
			if (str.startsWith(fd) && str.endsWith(fd)) {
				return StringUtilities.stripPrefixSuffix(str, fd);
			}
		}
		return str;
	}

}
