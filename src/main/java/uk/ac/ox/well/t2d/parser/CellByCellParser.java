/*
 * Splits each line into cells on any of a set of separator characters and feeds them in order to a
 * CellHandler. Characters build up in one reused buffer until a separator flushes them as a cell.
 */
package uk.ac.ox.well.t2d.parser;

/**
 * A record handler that parses a string cell by cell, delimited by a given separator.
 */
public class CellByCellParser implements RecordHandler {

	StringBuilder sb;
	char[] separators;
	CellHandler handler;
	
	public CellByCellParser(CellHandler ch) {
		this('\t', 100, ch);
	}
	
	public CellByCellParser(char sep, CellHandler ch) {
		this(sep, 100, ch);
	}

	public CellByCellParser(char sep, int len, CellHandler ch) {
		this(new char[] { sep }, len, ch);
	}
	
	public CellByCellParser(char[] seps, int len, CellHandler ch) {
		handler = ch;
		separators = seps;
		sb = new StringBuilder(len);
	}

	public void setSeparator(char sep) {
		this.separators = new char[] { sep };
	}

	public void setSeparators(char[] seps) {
		this.separators = seps;
	}
	
	public boolean handleRecord(long lineNumber, CharSequence lineData) throws Exception {
		sb.setLength(0);  // clear previous
		int cellIdx = 0;
		// Returning false here ends the whole parse, because the line parser stops as soon as a
		// record returns false.
		if (false == handler.startRecord((int) lineNumber)) {
			return false;
		}
		
		for (int i = 0; i < lineData.length(); ++i) {
			char c = lineData.charAt(i);
			
			if (true == isSeparator(c)) {
				// A false from handleCell skips the rest of this line and its endRecord, but
				// returning true still lets the parse go on to the next line.
				if (false == handler.handleCell((int) lineNumber, cellIdx, sb.toString())) {
					return true;
				}
				++cellIdx;
				sb.setLength(0);
			}
			else {
				sb.append(c);
			}
		}
		// The text after the last separator is always passed as a cell, even when empty, so
		// "a\tb\t" gives three cells and an empty line gives one.
		handler.handleCell((int) lineNumber, cellIdx, sb.toString());  // handle last
		
		return handler.endRecord((int) lineNumber);
	}
	
	boolean isSeparator(char c) {
		for (int i = 0; i < separators.length; ++i) {
			if (c == separators[i]) {
				return true;
			}
		}
		return false;
	}

}
