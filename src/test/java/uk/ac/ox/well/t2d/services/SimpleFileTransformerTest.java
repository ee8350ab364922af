/*
 * Tests SimpleFileTransformer: run passes the input file and a writer on the output file to
 * transform, and a checked exception from transform comes out of run wrapped in a
 * RuntimeException.
 */
package uk.ac.ox.well.t2d.services;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleFileTransformerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runTransformsFileInToFileOut() throws Exception {
		File in = tmp.newFile();
		File out = tmp.newFile();
		Files.write(in.toPath(), "abc\n".getBytes());
		FileTransformer ft = new SimpleFileTransformer() {
			public void transform(File fi, PrintWriter pw) throws Exception {
				pw.print(new String(Files.readAllBytes(fi.toPath())).toUpperCase());
			}
		};
		ft.setFileIn(in);
		ft.setFileOut(out);
		ft.run();
		// The file is read right after run returns, so by then the writer's output must have
		// reached disk.
		assertEquals("ABC\n", new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	public void checkedExceptionsComeOutWrapped() {
		final IOException ioe = new IOException("unreadable");
		SimpleFileTransformer ft = new SimpleFileTransformer() {
			public void transform(File fi, PrintWriter pw) throws Exception {
				throw ioe;
			}
		};
		// No input file is set; transform never uses it and throws at once.
		ft.setFileOut(new File(tmp.getRoot(), "out"));
		try {
			ft.run();
			fail();
		} catch (RuntimeException e) {
			// The cause is the very exception transform threw.
			assertSame(ioe, e.getCause());
		}
	}
}
