package uk.ac.ox.well.t2d.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExperimentalFileSorterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void readsAFileLargerThanItsPoolsToTheEnd() throws Exception {
		// 28 MB: more than the reader's 20 buffers of 1 MB, so it only ends if every stage recycles.
		File f = tmp.newFile();
		PrintWriter pw = new PrintWriter(new FileWriter(f));
		// Each line is 2 + 8 + 1 + 10 + 1 = 22 bytes; 1,300,000 lines make about 28.6 MB.
		for (int i = 0; i < 1300000; i++) pw.println("rs" + (10000000 + i) + "\tAGCTAGCTAG");
		pw.close();
		ExperimentalFileSorter efs = new ExperimentalFileSorter();
		efs.setInputFile(f);
		// Threads that already exist are noted so that only those started by run are checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		efs.run();
		// No stage of the pipeline is left waiting once run returns.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				// Each new thread gets a second to finish before it is judged still alive.
				t.join(1000);
				assertFalse(t.getName() + " is still alive", t.isAlive());
			}
		}
		// A byte that UTF-8, the tests' default charset, cannot decode fails the run.
		Files.write(f.toPath(), new byte[] { 'a', (byte) 0xFF, '\n' });
		try {
			efs.run();
			fail();
		} catch (RuntimeException e) {
		}
	}
}
