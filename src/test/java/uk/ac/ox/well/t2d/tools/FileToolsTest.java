/*
 * Runs the file tools on small temporary files: random line picking, sorting lines by a given key
 * order, set membership tables and table transposing, plus the errors each raises on bad settings.
 * The write and read helpers use UTF-8 in the JUnit temporary folder, and sort drives any
 * FileSorter through one fixed key order and key parser.
 */
package uk.ac.ox.well.t2d.tools;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File write(String text) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	List<String> read(File f) throws Exception {
		return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void shufflePicksDistinctRandomLines() throws Exception {
		File in = write("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n");
		FileShuffle fs = new FileShuffle();
		fs.setFileIn(in);
		fs.setFileOut(tmp.newFile());
		try {
			// Without outCount the run fails with this exact message.
			fs.run();
			fail();
		} catch (RuntimeException e) {
			assertEquals("outCount not set, as required.", e.getMessage());
		}
		File out = tmp.newFile();
		fs.setFileOut(out);
		fs.setOutCount(4);
		fs.run();
		List<String> lines = read(out);
		// Four distinct lines, each taken from the input.
		assertEquals(4, new HashSet<String>(lines).size());
		assertTrue(read(in).containsAll(lines));
		// Asking for more than the ten lines in the file gives the whole file in its original
		// order.
		fs.setOutCount(20);
		fs.run();
		assertEquals(read(in), read(out));
	}

	List<String> sort(FileSorter fs, File in) throws Exception {
		File out = tmp.newFile();
		fs.setTargetOrder(Arrays.asList("rs2", "rs1", "rs9", "rs3"));
		fs.setFileIn(in);
		fs.setFileOut(out);
		// The key is the text before the first tab, or null when a line has none. On the fixed
		// input, which has one line without a tab and no line for rs9, exactly one missing key is
		// counted.
		fs.setKeyParser(line -> line.indexOf('\t') < 0 ? null : line.substring(0, line.indexOf('\t')));
		fs.run();
		assertEquals(1, fs.missingKeyCount);
		return read(out);
	}

	@Test
	public void sorterWritesLinesInTargetOrder() throws Exception {
		File in = write("rs3\tgamma\nrs1\tcafé\nno key here\nrs2\tbeta\n");
		// The default sorter writes é as ?, drops the keyless line, and leaves no gap for rs9.
		assertEquals(Arrays.asList("rs2\tbeta", "rs1\tcaf?", "rs3\tgamma"), sort(new FileSorter(), in));
		// FileSorter(true) keeps é, and a minimum of three passes gives the same lines.
		FileSorter unicode = new FileSorter(true);
		unicode.setMinPasses(3);
		assertEquals(Arrays.asList("rs2\tbeta", "rs1\tcafé", "rs3\tgamma"), sort(unicode, in));

		try {
			// Zero passes are refused.
			new FileSorter().setMinPasses(0);
			fail();
		} catch (RuntimeException e) {
		}
		FileSorter unset = new FileSorter();
		unset.setTargetOrder(Arrays.asList("rs1"));
		unset.setFileIn(new File(tmp.getRoot(), "missing"));
		try {
			// Running with an absent input file fails with a message naming fileIn.
			unset.run();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Could not find fileIn"));
		}
	}

	@Test
	public void setTableMarksMembership() throws Exception {
		SetTable st = new SetTable();
		st.setSupersetLabel("snp");
		st.addSubset("A", Arrays.asList("rs3", "rs1"));
		// A subset can come from a list or from a file, whose first tab-separated column gives the
		// members.
		st.addSubset("B", write("rs2\tx\nrs3\ty\n"));
		File out = tmp.newFile();
		st.setOutputFile(out);
		st.run();
		// Rows come out as rs1, rs2, rs3 although neither subset lists them in that order, with Y
		// or N per subset in the order the subsets were added.
		assertEquals(Arrays.asList("snp\tA\tB", "rs1\tY\tN", "rs2\tN\tY", "rs3\tY\tY"), read(out));
	}

	@Test
	public void transposesPlainAndGzippedTables() throws Exception {
		String table = "id\ts1\ts2\ts3\nrs1\tAA\tAG\tGG\nrs2\tCC\tCT\tTT\n";
		String transposed = "id\trs1\trs2\ns1\tAA\tCC\ns2\tAG\tCT\ns3\tGG\tTT\n";
		File gz = new File(tmp.getRoot(), "table.tsv.gz");
		GZIPOutputStream gos = new GZIPOutputStream(new FileOutputStream(gz));
		gos.write(table.getBytes());
		gos.close();
		for (File in : new File[] { write(table), gz }) {
			// A column count well above the table's three columns and a count of one must give the
			// same output.
			for (int columns : new int[] { 50, 1 }) {
				TableTransposer tt = new TableTransposer();
				tt.setColumnSizeMax(1024);
				tt.setConcurrentColumnCount(columns);
				File out = tmp.newFile();
				tt.setFileIn(in);
				tt.setFileOut(out);
				tt.run();
				assertEquals(transposed, new String(Files.readAllBytes(out.toPath())));
			}
		}
		// With the default settings: a cell of 2000 chars and one outside US-ASCII.
		String cell = String.format("%2000s", "A").replace(' ', 'G');
		// The cell is 1999 G's followed by one A.
		TableTransposer tt = new TableTransposer();
		File out = tmp.newFile();
		tt.setFileIn(write("id\tname\ns1\t" + cell + "\ns2\tZoë\n"));
		tt.setFileOut(out);
		tt.run();
		assertEquals(Arrays.asList("id\ts1\ts2", "name\t" + cell + "\tZoë"), read(out));
		// A column larger than its maximum is refused, not cut short.
		tt.setColumnSizeMax(1024);
		try {
			tt.run();
			fail();
		} catch (RuntimeException e) {
		}
	}
}
