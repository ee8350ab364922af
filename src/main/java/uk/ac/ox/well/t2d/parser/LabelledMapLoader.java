/*
 * Reads a labelled source, comma-separated by default, into an insertion-ordered map from each
 * record's key-label value to the list of its value-label values. Each loadMap call creates a
 * fresh Handler and a chain of LineByLineParser, CellByCellParser and LabelledCellHandler, so
 * delimiters set beforehand apply to the next load.
 */
package uk.ac.ox.well.t2d.parser;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Given a labelled file, extracts the given key and value label cell values and returns
 * them as a map.
 * 
 * The unique label can be used for the key. If the given labels aren't found
 * then a null is used.
 */
public class LabelledMapLoader {
	
	protected String keyLabel;
	protected String[] valueLabels;
	protected char[] fromDelimiters;
	
	public LabelledMapLoader(String kLbl, String... vLbls) {
		this.keyLabel = kLbl;
		this.valueLabels = vLbls;
		fromDelimiters = new char[] { ',' };

	}
	 
	public void setDelimiter(char c) {
		this.fromDelimiters = new char[] { c }; 
	}
	
	public void setDelimiters(char[] cs) {
		this.fromDelimiters = cs;
	}
	
	public Map<String, List<String>> loadMap(File f) throws Exception {
		Handler handler = new Handler();
		LineByLineParser llp = newParser(handler);
		llp.parse(f);
		return handler.map;
	}
	
	public Map<String, List<String>> loadMap(InputStream is) throws Exception {
		Handler handler = new Handler();
		LineByLineParser llp = newParser(handler);
		llp.parse(is);
		return handler.map;
	}

	public Map<String, List<String>> loadMap(Reader reader) throws Exception {
		Handler handler = new Handler();
		LineByLineParser llp = newParser(handler);
		llp.parse(reader);
		return handler.map;
	}
	
	/**
	 * The delimiters are copied into the cell parser here, so changing them later does not affect
	 * a parser that has already been built.
	 */
	protected LineByLineParser newParser(MapHandler mh) {
		LabelledCellHandler cellHandler = new LabelledCellHandler(mh);
		CellByCellParser cellParser = new CellByCellParser(cellHandler);
		cellParser.setSeparators(fromDelimiters);
		return new LineByLineParser(cellParser);
	}

	public class Handler implements MapHandler {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();

		@Override
		public boolean handleRecord(int recordNumber, Map<String, String> recordData) {
			// A missing key label gives a null key, and a repeated key replaces the earlier value
			// list while keeping that key's first position.
			String key = recordData.get(keyLabel);
			ArrayList<String> al = new ArrayList<String>();
			for (String lbl : valueLabels) {
				// Each value label fills one slot, with null when the label or cell is absent, so
				// positions match valueLabels; labels (b, c) on a record lacking c give [bValue,
				// null].
				String val = recordData.get(lbl);
				al.add(val);
			}
			map.put(key, al);
			return true;
		}
		
	}
	
}
