/*
 * Picks the cells at chosen zero-based column indexes out of each line, giving one String array
 * per line, through a tab-separated CellByCellParser that feeds a nested ColumnHandler.
 * toArrayList loads the wanted indexes into the handler, parses, copies out the collected rows and
 * then clears the handler. The string variants join each row with the output separator. Cells come
 * out in file column order, not in the order the indexes were given, so ColumnLoader(3, 1) yields
 * [column 1, column 3], and a repeated index counts once.
 */
package uk.ac.ox.well.t2d.parser;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.ac.ox.well.t2d.lang.StringUtilities;

/**
 * Given a file, extracts the given column values and returns
 * them as [lines] [records].
 */
public class ColumnLoader {
	
	ColumnHandler ch;
	CellByCellParser ccp;
	char toSeparator;
	int[] columnIndexes;
	
	public ColumnLoader(int... columnIndexes) {
		ch = new ColumnHandler();
		ccp = new CellByCellParser(ch);
		this.columnIndexes = columnIndexes;
		toSeparator = '\t';
	}
	
	public void setFromSeparator(char sep) {
		ccp.setSeparator(sep);
	}

	public void setFromSeparators(char[] seps) {
		ccp.setSeparators(seps);
	}

	public void setToSeparator(char sep) {
		toSeparator = sep;
	}

	public void setFieldDelimiter(char sep) {
		ch.fieldDelimiters = new char[] { sep };
	}
	
	public void setFieldDelimiters(char[] seps) {
		ch.fieldDelimiters = seps;
	}

	public List<String[]> toArrayList(File f) throws Exception {
		FileReader fr = new FileReader(f);
		try {
			return toArrayList(fr);
		}
		finally {
			fr.close();
		}
	}

	public List<String[]> toArrayList(Reader r) throws Exception {
		// The indexes must be loaded on every call because the finally block below empties the
		// set.
		for (int i : columnIndexes) {
			ch.indexesRequired.add(i);
		}
		// Each call builds a new line parser, so line numbers restart at 1; subclasses can
		// override newLineByLineParser to supply a different parser.
		LineByLineParser llp = newLineByLineParser(ccp);
		try {
			llp.parse(r);
			// The rows are copied into a new list because clear() empties lineList once this
			// returns.
			List<String[]> retVal = new ArrayList<String[]>();
			retVal.addAll(ch.lineList);
			return retVal;
		}
		finally {
			// Clearing removes the required indexes and collected lines, even after a failed parse,
			// so one loader can be reused for further readers.
			ch.clear();
		}
	}

	public List<String> toStringList(Reader r) throws Exception {
		List<String[]> list = toArrayList(r);
		List<String> retVal = new ArrayList<String>();
		for (String[] strs : list) {
			// Cells are joined with toSeparator, a tab unless changed, so the cells [a, b] become
			// "a\tb".
			String str = StringUtilities.toString(strs, "" + toSeparator);
			retVal.add(str);
		}
		return retVal;
	}

	public List<String> toStringList(File f) throws Exception {
		FileReader fr = new FileReader(f);
		try {
			return toStringList(fr);
		}
		finally {
			fr.close();
		}
	}

	public List<String> toStringList(InputStream is) throws Exception {
		// This wraps the stream with the platform default charset, unlike
		// LineByLineParser.parse(InputStream), which decodes ISO-8859-1.
		InputStreamReader fr = new InputStreamReader(is);
		List<String> list = toStringList(fr);
		fr.close();
		return list;
	}

    public LineByLineParser newLineByLineParser(CellByCellParser ccp) {
		return new LineByLineParser(ccp);
	}
	
	static class ColumnHandler extends CellHandlerBase {
		
		/**
		 * indexesRequired holds the wanted indexes, lineList the finished rows, and columnList the
		 * row being built, which startRecord resets.
		 */
		Set<Integer> indexesRequired = new HashSet<Integer>();
		List<String[]> lineList = new ArrayList<String[]>();
		List<String> columnList = new ArrayList<String>();
		
		public boolean startRecord(int lineNumber) {
			columnList.clear();
			return true;
		}

		public boolean handleCell(int lineNumber, int cellIndex, CharSequence cellData) {
			// A line with fewer cells than a wanted index simply gives a shorter array.
			if (indexesRequired.contains(cellIndex)) {
				String str = formatCell(cellData);
				columnList.add(str);
			}
			return true;
		}

		@Override
		public boolean endRecord(int lineNumber) {
			// Every line adds a row, so a line with none of the wanted cells adds an empty array.
			String[] strs = columnList.toArray(new String[columnList.size()]);
			lineList.add(strs);
			return true;
		}
		
		public void clear() {
			indexesRequired.clear();
			lineList.clear();
			columnList.clear();
		}

	}
	
}
