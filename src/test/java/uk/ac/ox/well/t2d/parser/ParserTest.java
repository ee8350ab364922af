/*
 * Tests the parsing chain. LineByLineParser feeds lines to CellByCellParser, which splits them at
 * separator characters and hands the cells to a handler whose return values decide whether parsing
 * goes on. ColumnLoader picks columns from each row, and LabelledMapLoader keys rows by a labelled
 * column and reports duplicate labels.
 */
package uk.ac.ox.well.t2d.parser;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.ox.well.t2d.testing.TestBase;

public class ParserTest extends TestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parsesLineByLineAndCellByCell() throws Exception {
		final List<String> cells = new ArrayList<String>();
		CellHandlerBase h = new CellHandlerBase() {
			public boolean startRecord(int line) {
				return true;
			}
			// Returning false from handleCell drops the rest of that line; returning false from
			// endRecord stops the whole parse.
			public boolean handleCell(int line, int index, CharSequence cell) {
				cells.add(line + ":" + index + ":" + formatCell(cell));
				return !"skip".equals(cell.toString());
			}
			public boolean endRecord(int line) {
				return !cells.get(cells.size() - 1).endsWith("stop");
			}
		};
		h.setFieldDelimiters(new char[] { '"', '\'' });
		String text = "\"a\"\tb;c\nskip;gone\n'd'\tstop\nnever\n";
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes());

		new LineByLineParser(new CellByCellParser(new char[] { '\t', ';' }, 10, h)).parse(f);
		List<String> expected = Arrays.asList("1:0:a", "1:1:b", "1:2:c", "2:0:skip", "3:0:d", "3:1:stop");
		assertEquals(expected, cells);
		cells.clear();
		// setSeparators replaces the ',' given to the constructor, and a Reader input must give
		// the same cells as the file.
		CellByCellParser ccp = new CellByCellParser(',', h);
		ccp.setSeparators(new char[] { '\t', ';' });
		new LineByLineParser(ccp).parse(new StringReader(text));
		assertEquals(expected, cells);

		try {
			// A missing file fails with a message saying it does not exist.
			new LineByLineParser(ccp).parse(new File(tmp.getRoot(), "missing"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("does not exist"));
		}
	}

	@Test
	public void loadsChosenColumns() throws Exception {
		String text = "a\t\"b\"\tc\n1\t2\t3\n";
		// Although 2 is given before 1, output keeps the file's column order: the header yields
		// "b,c" and "1\t2\t3" yields "2,3", with the quote stripped and ',' joining the cells.
		ColumnLoader cl = new ColumnLoader(2, 1);
		cl.setFieldDelimiter('"');
		cl.setToSeparator(',');
		assertEquals(Arrays.asList("b,c", "2,3"), cl.toStringList(new StringReader(text)));
		assertEquals(Arrays.asList("b,c", "2,3"), cl.toStringList(new ByteArrayInputStream(text.getBytes())));

		File f = tmp.newFile();
		Files.write(f.toPath(), "x,y\n\"z\"\n".getBytes());
		ColumnLoader csv = new ColumnLoader(0, 1);
		// Input is split at commas and, with no output separator set, joined with a tab. A row
		// shorter than the requested columns gives only the cells it has.
		csv.setFromSeparator(',');
		csv.setFieldDelimiters(new char[] { '"' });
		List<String[]> rows = csv.toArrayList(f);
		assertArrayEquals(new String[] { "x", "y" }, rows.get(0));
		assertArrayEquals(new String[] { "z" }, rows.get(1));
		assertEquals(Arrays.asList("x\ty", "z"), csv.toStringList(f));
	}

	@Test
	public void loadsALabelledMap() throws Exception {
		// No field delimiter is set, so the quotes around ann are kept; the weight slot is null in
		// both rows.
		LabelledMapLoader loader = new LabelledMapLoader("id", "name", "weight");
		loader.setDelimiter(',');
		Map<String, List<String>> map = loader.loadMap(loadResourceAsFile("labelled.csv"));
		assertEquals("{s1=[\"ann\", null], s2=[bob, null]}", map.toString());

		// Running the same data through a LabelledCellHandler reports name as a label that appears
		// more than once.
		LabelledCellHandler lch = new LabelledCellHandler(loader.new Handler());
		lch.setFieldDelimiter('"');
		CellByCellParser ccp = new CellByCellParser(',', lch);
		new LineByLineParser(ccp).parse(new ByteArrayInputStream(loadResourceAsBytes("labelled.csv")));
		assertEquals("[name]", lch.getDuplicateLabels().toString());

		try {
			loader.loadMap(new StringReader("id,name\ns1,ann,extra\n"));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Too many cells on line 2"));
		}
	}
}
