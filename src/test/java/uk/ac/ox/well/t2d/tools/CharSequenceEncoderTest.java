/*
 * Tests round trips through CharSequenceEncoder and CharSequenceCompressor, which encode text to
 * bytes and decode it back, and checks the compressor's output against the JDK's own inflater.
 */
package uk.ac.ox.well.t2d.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

public class CharSequenceEncoderTest {

	@Test
	public void encodeThenDecodeGivesTheTextBack() throws Exception {
		CharSequenceEncoder ascii = new CharSequenceEncoder();
		// The no-argument encoder cannot hold é, so it comes back as a question mark.
		assertEquals("caf?", ascii.decode(ascii.encode("café")).toString());
		CharSequenceEncoder utf8 = new CharSequenceEncoder(StandardCharsets.UTF_8);
		assertArrayEquals("café".getBytes(StandardCharsets.UTF_8), utf8.encode("café"));
		assertEquals("café", utf8.decode(utf8.encode("café")).toString());
		assertEquals("second", utf8.decode(utf8.encode("second")).toString());
	}

	@Test
	public void compressorDeflatesAndServesSeveralCalls() throws Exception {
		CharSequenceCompressor c = new CharSequenceCompressor(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 100; i++) sb.append("rs1234\tAG\n");
		String text = sb.toString();
		byte[] zipped = c.encode(text);
		// The 1000 chars of one repeated line must shrink below 100 bytes.
		assertTrue(zipped.length < text.length() / 10);
		byte[] inflated = new InflaterInputStream(new ByteArrayInputStream(zipped)).readAllBytes();
		assertEquals(text, new String(inflated, StandardCharsets.UTF_8));
		// A second call on the same compressor must give identical bytes, so one instance can
		// serve many calls.
		assertArrayEquals(zipped, c.encode(text));
		StringWriter sw = new StringWriter();
		// writeTo inflates and decodes straight into a Writer.
		c.writeTo(zipped, sw);
		assertEquals(text, sw.toString());
		assertEquals("café", c.decode(c.encode("café")).toString());
	}
}
