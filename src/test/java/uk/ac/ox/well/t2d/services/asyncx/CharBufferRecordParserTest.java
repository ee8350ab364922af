/*
 * Tests CharBufferRecordParser, which steps through a CharBuffer: seek finds the next separator
 * and collect returns the text before it. Once seek returns false, collect returns whatever
 * remains.
 */
package uk.ac.ox.well.t2d.services.asyncx;

import static org.junit.Assert.*;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CharBufferRecordParserTest {

	/**
	 * Gathers each record that seek finds, then the tail left after seek returns false.
	 */
	List<String> records(CharBufferRecordParser p, String text) {
		p.setBuffer(CharBuffer.wrap(text));
		List<String> records = new ArrayList<String>();
		while (p.seek()) {
			records.add(p.collect().toString());
		}
		records.add("tail=" + p.collect());
		return records;
	}

	@Test
	public void splitsAtTheGivenSeparators() {
		assertEquals(Arrays.asList("a", "b\nc", "tail=d"), records(new CharBufferRecordParser(Arrays.asList(",")), "a,b\nc,d"));
		// The default separators treat \r\n, \r and \n each as one line end.
		assertEquals(Arrays.asList("one", "two", "three", "tail=four"), records(new CharBufferRecordParser(), "one\r\ntwo\rthree\nfour"));
		// "||" is matched only whole, so the single "|" stays in the tail.
		assertEquals(Arrays.asList("x", "tail=y|z"), records(new CharBufferRecordParser(new SeparatorMatcher("||")), "x||y|z"));
		// A leading newline gives an empty first record, and a trailing newline leaves no tail, so
		// collect returns null.
		assertEquals(Arrays.asList("", "a", "tail=null"), records(new CharBufferRecordParser(), "\na\n"));
	}
}
