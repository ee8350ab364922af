/*
 * Tests ByteString as a CharSequence over a string's characters, equal to other ByteStrings with
 * the same text whatever CharSequence built them, and ByteStringCache, which returns one shared
 * instance per text until it is cleared.
 */
package uk.ac.ox.well.t2d.lang;

import static org.junit.Assert.*;

import org.junit.Test;

public class ByteStringTest {

	@Test
	public void byteStringsAndTheirCache() {
		ByteString bs = new ByteString("rs1234");
		assertEquals(6, bs.length());
		assertEquals('1', bs.charAt(2));
		assertEquals("rs1234", bs.toString());
		assertEquals(bs, new ByteString(new StringBuilder("rs1234")));
		assertEquals(bs.hashCode(), new ByteString(new StringBuilder("rs1234")).hashCode());
		assertNotEquals(bs, new ByteString("rs1235"));
		// A ByteString never equals a String, even one with the same characters.
		assertNotEquals(bs, "rs1234");
		// subSequence(2, 5) takes indices 2 to 4, giving "123".
		assertEquals(new ByteString("123"), bs.subSequence(2, 5));

		ByteStringCache cache = new ByteStringCache();
		ByteString first = cache.get("rs1");
		assertSame(first, cache.get("rs1"));
		assertNotSame(first, cache.get("rs2"));
		cache.clear();
		// clear drops the cached instances, so the same text then yields a new object.
		assertNotSame(first, cache.get("rs1"));
	}
}
