/*
 * Tests StreamUtilities: CRC and MD5 checksums of streams and byte arrays, byte counting, and
 * copying to a stream or a file, including that a failed file write is reported as an IOException.
 */
package uk.ac.ox.well.t2d.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamUtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ByteArrayInputStream in(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void checksumsCopiesAndCounts() throws Exception {
		// The expected value is the standard CRC-32 check value for "123456789".
		assertEquals(0xCBF43926L, StreamUtilities.cksum(in("123456789")));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		StreamUtilities.streamCopy(in("copied"), baos);
		assertEquals("copied", baos.toString());
		File f = tmp.newFile();
		StreamUtilities.fileCopy(in("to a file"), f);
		assertEquals("to a file", new String(Files.readAllBytes(f.toPath())));
		// byteCount reads the stream to its end; empty input gives 0.
		assertEquals(9L, StreamUtilities.byteCount(in("123456789")));
		assertEquals(0L, StreamUtilities.byteCount(in("")));
		// Digests come back as 32 lowercase hex characters; "abc" and empty input give their
		// well-known MD5 values.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StreamUtilities.md5(in("abc")));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", StreamUtilities.md5(new byte[0]));
		assertEquals("095cfb3a6f1c0d19e5c8f5cf7ad3cc78", StreamUtilities.md5("t2d19".getBytes()));
	}

	@Test
	public void aFileCopyThatCannotBeWrittenFails() throws Exception {
		// Writes to /dev/full fail for want of space once the buffered bytes are flushed.
		File full = new File("/dev/full");
		// Assume skips the test, rather than failing it, where the device does not exist.
		Assume.assumeTrue(full.exists());
		try {
			// fileCopy must pass the write failure up as an IOException.
			StreamUtilities.fileCopy(in("no room"), full);
			fail();
		} catch (IOException e) {
		}
	}
}
