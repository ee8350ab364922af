/*
 * Tests FileStatistics over small temporary trees: sizes, child and descendant counts and latest
 * modification times, with and without hidden entries, the four sorting helpers, and the
 * comparison of a file's two checksum side files.
 */
package uk.ac.ox.well.t2d.file;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStatisticsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes text to a file under dir, creating parent folders, and sets its modification time so
	 * date-based results are fixed.
	 */
	File write(File dir, String name, String text, long time) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		f.setLastModified(time);
		return f;
	}

	List<String> names(List<FileStatistics> stats) {
		List<String> names = new ArrayList<String>();
		for (FileStatistics fs : stats) names.add(fs.getName());
		return names;
	}

	@Test
	public void statisticsOfATree() throws Exception {
		File root = tmp.newFolder("root");
		write(root, "a.txt", "abc", 3000000L);
		write(root, ".hidden", "hidden", 1000000L);
		write(root, "sub/b.txt", "abcd", 2000000L);
		write(root, "sub/.h/c.txt", "c", 9000000L);
		File sub = new File(root, "sub");
		FileStatistics fs = new FileStatistics(root);

		// Hidden entries are left out by default, and a directory's own length counts toward the
		// size: root plus a.txt (3) plus sub plus b.txt (4). Passing true adds .hidden (6), the .h
		// folder and c.txt (1).
		assertEquals(root.length() + 3 + sub.length() + 4, fs.getSize());
		assertEquals(root.length() + 3 + 6 + sub.length() + 4 + new File(sub, ".h").length() + 1, FileStatistics.getSize(root, true));
		// Visible children are a.txt and sub, and .hidden joins them when hidden entries count.
		// Visible descendants are a.txt, sub and b.txt (3); .hidden, .h and c.txt bring the count
		// to 6.
		assertEquals(2, fs.getChildCount());
		assertEquals(3, FileStatistics.getChildCount(root, true));
		assertEquals(3, fs.getDescendentCount());
		assertEquals(6, FileStatistics.getDescendentCount(root, true));
		// The directories carry the current time, yet the result is c.txt's time, so directory
		// times do not count here. The file is counted although it lies inside the hidden .h
		// folder.
		assertEquals(9000000L, fs.getLatestModificationTime());
		assertEquals(new Date(9000000L), fs.getLatestModificationDate());
		// root directly holds .hidden, while a.txt is a plain file and holds nothing.
		assertTrue(fs.containsHiddenFiles());
		assertFalse(fs.getChild("a.txt").containsHiddenFiles());
		assertEquals("root", fs.getChild("sub").getParentName());

		// getChildren includes the hidden entry, and name order puts ".hidden" before "a.txt".
		assertEquals(Arrays.asList(".hidden", "a.txt", "sub"), sorted(fs.getChildren()));
		// The filter overload keeps only the children the FileFilter accepts, here the one
		// directory.
		assertEquals(Arrays.asList("sub"), names(fs.getChildren(new FileFilter() {
			public boolean accept(File f) { return f.isDirectory(); }
		})));
	}

	/**
	 * Sorts the list in place, then returns its names.
	 */
	List<String> sorted(List<FileStatistics> stats) {
		FileStatistics.sortByName(stats);
		return names(stats);
	}

	@Test
	public void sortsByNameDateChildrenAndParents() throws Exception {
		// x is the directory p2, which holds files x (time 5000000) and y (1000000); z sits in p1
		// with time 3000000.
		File x = write(tmp.getRoot(), "p2/x", "x", 5000000L).getParentFile();
		write(x, "y", "y", 1000000L);
		File z = write(tmp.getRoot(), "p1/z", "z", 3000000L);
		List<FileStatistics> stats = new ArrayList<FileStatistics>();
		for (File f : new File[] { z, new File(x, "x"), x, new File(x, "y") }) stats.add(new FileStatistics(f));

		FileStatistics.sortByName(stats);
		assertEquals(Arrays.asList("p2", "x", "y", "z"), names(stats));
		FileStatistics.sortByDate(stats);
		// p2 sorts next to x rather than after it, which matches the tree test above, where a
		// directory's own time did not count.
		assertEquals(Arrays.asList("y", "z", "p2", "x"), names(stats));
		FileStatistics.sortByChildren(stats);
		// sortByChildren puts p2, the only entry with children, last.
		assertEquals("p2", stats.get(3).getName());
		FileStatistics.sortByParents(stats);
		// p2 comes first as the only entry whose parent is the temporary root; z under p1 comes
		// before x and y under p2.
		assertEquals(Arrays.asList("p2", "z", "x", "y"), names(stats));
	}

	@Test
	public void hashCheckComparesTheTwoChecksumFiles() throws Exception {
		File f = tmp.newFile("data");
		// getHashCheck gives 0 while either data.MD5 or data.MD5+ is missing, -1 when they differ
		// and 1 when they match. Only the first line counts, as "abc\nignored" matches "abc".
		assertEquals(0, new FileStatistics(f).getHashCheck());
		write(tmp.getRoot(), "data.MD5", "abc\nignored", 0L);
		assertEquals(0, new FileStatistics(f).getHashCheck());
		write(tmp.getRoot(), "data.MD5+", "abd", 0L);
		assertEquals(-1, new FileStatistics(f).getHashCheck());
		write(tmp.getRoot(), "data.MD5+", "abc", 0L);
		assertEquals(1, new FileStatistics(f).getHashCheck());
	}
}
