/*
 * Checks that DirectoryMonitor reports a change only on the first check after a file anywhere
 * below its root gets a new modification time, and that it refuses a plain file.
 */
package uk.ac.ox.well.t2d.file;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryMonitorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportsEachModificationOnce() throws Exception {
		File deep = new File(tmp.newFolder("a", "b"), "data.txt");
		deep.createNewFile();
		deep.setLastModified(1000000L);
		DirectoryMonitor dm = new DirectoryMonitor(tmp.getRoot());
		// The first check reports the existing tree as modified; a second check with nothing
		// changed reports nothing.
		assertTrue(dm.hasModifications());
		assertFalse(dm.hasModifications());
		deep.setLastModified(2000000L);
		assertTrue(dm.hasModifications());
		assertFalse(dm.hasModifications());
	}

	/**
	 * Constructing the monitor on a file rather than a directory must throw.
	 */
	@Test(expected = RuntimeException.class)
	public void refusesAPlainFile() throws Exception {
		new DirectoryMonitor(tmp.newFile());
	}
}
