/*
 * Checks that TestBase loads a test resource both as bytes, by a name relative to the test's
 * package, and as a file, by an absolute classpath path.
 */
package uk.ac.ox.well.t2d.testing;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TestBaseTest extends TestBase {

	@Test
	public void loadsAResourceAsBytesAndAsFile() throws Exception {
		assertEquals("resource text\n", new String(loadResourceAsBytes("sample.txt")));
		File f = loadResourceAsFile("/uk/ac/ox/well/t2d/testing/sample.txt");
		assertEquals("resource text\n", new String(Files.readAllBytes(f.toPath())));
	}
}
