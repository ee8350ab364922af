/*
 * Treats the first line it is given as column labels and each later line as a record keyed by
 * those labels. It passes each record to a MapHandler, whose return value decides whether parsing
 * continues. Labels and values are trimmed and have matching field delimiters stripped.
 */
package uk.ac.ox.well.t2d.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A cell handler that assumes the first line is a label line.
 */
public class LabelledCellHandler extends CellHandlerBase {

	boolean isLabelLine;
	List<String> labelList = new ArrayList<String>();
	Set<String> duplicateLabels = new HashSet<String>();
	Map<String, String> lineData;

	MapHandler handler;

	public LabelledCellHandler(MapHandler mh) {
		isLabelLine = true;
		handler = mh;
	}

	public Set getDuplicateLabels() {
		return Collections.unmodifiableSet(duplicateLabels);
	}

	public boolean startRecord(int lineNumber) {
		if (false == isLabelLine) {
			// A fresh insertion-ordered map per record keeps the column order and stops values
			// leaking from one record to the next.
			lineData = new LinkedHashMap<String, String>();
		}
		return true;
	}

	public boolean handleCell(int lineNumber, int cellIndex, CharSequence cellData) {
		String str = formatCell(cellData);
		if (true == isLabelLine) {
			labelList.add(str);
		}
		else {
			// A data line with more cells than labels throws, while a line with fewer cells just
			// leaves those labels out of the map.
			if (cellIndex >= labelList.size()) {
				throw new RuntimeException("Too many cells on line " + lineNumber + ". Expecting " + labelList.size() + " cells, but found " + (cellIndex + 1) + ". Could there be too many cell delimiters on this line?");
			}
			String label = labelList.get(cellIndex);
			// When a label repeats, only the value from its first column is kept.
			if (false == lineData.containsKey(label)) {
				lineData.put(label, str);
			}
		}
		return true;
	}

	@Override
	public boolean endRecord(int lineNumber) {
		if (true == isLabelLine) {
			// A label seen twice is recorded, so the labels [a, b, a] give duplicateLabels {a}.
			Set<String> labelSet = new HashSet<String>();
			for (String str : labelList) {
				if (labelSet.contains(str)) {
					duplicateLabels.add(str);
				}
				else {
					labelSet.add(str);
				}
			}
			// Only the first line is read as labels, and from then on every line is data.
			isLabelLine = false;
			return true;
		}
		else {
			return handler.handleRecord(lineNumber, lineData);
		}
	}

}
