package uk.ac.ox.well.t2d.lang;

import static org.junit.Assert.*;
import static uk.ac.ox.well.t2d.lang.StringUtilities.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class StringsTest {

	@Test
	public void flipGivesTheBaseComplement() {
		assertEquals("TGCATGCAN-", SequenceUtilities.flip("ACGTacgtN-"));
	}

	@Test
	public void stringSetExceptionKeepsOrderWithoutRepeats() {
		StringSetException e = new StringSetException("missing");
		assertTrue(e.add("b"));
		assertFalse(e.add("b"));
		e.addAll(Arrays.asList("a", "b", "c"));
		assertEquals("[b, a, c]", e.getElements().toString());
		assertEquals("missing", e.getMessage());
	}

	@Test
	public void splitting() {
		assertEquals("b", getSplitComponent(",", 1, "a,b,c"));
		assertNull(getSplitComponent(",", 3, "a,b,c"));
		assertEquals(Arrays.asList("a", "b"), splitCommaSeparated(" a, ,b ,"));
		assertEquals(Arrays.asList("a", null, "b"), splitSeparated("\\|", "a||b", true));
		assertEquals("a,b,c", removeDuplicates("a,b,c", ","));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), new HashSet<String>(splitCommaSeparated(removeDuplicates("a, b,a", ","))));
		assertEquals(Arrays.asList("x", "y z"), Arrays.asList(captureValues("'x',\"y z\"\tx\n\n").toArray()));
	}

	@Test
	public void formatting() {
		assertEquals("a, 1", format(Arrays.asList("a", 1)));
		assertEquals("a;b", format(Arrays.asList("a", null, "b"), ";"));
		assertEquals("|x|", stripPrefixSuffix("||x||", "|"));
		assertEquals("x", stripPrefixSuffix("\"x\"", new String[] { "'", "\"" }));
		assertEquals("'x'", stripPrefixSuffix("'x'", new String[] { "\"" }));
		assertEquals("a-null-1", StringUtilities.toString(new Object[] { "a", null, 1 }, "-"));
		assertTrue(isNullOrEmpty(null));
		assertTrue(isNullOrEmpty(" "));
		assertFalse(isNullOrEmpty("a"));
		assertEquals("a-b-c", replaceIf("a b c", " ", "-"));
		assertEquals("abc", replaceIf("abc", " ", "-"));
		assertEquals("12034", removeNonDigits("rs12,034x"));
		assertEquals("**7", leftPad(7, 3, "*"));
		assertEquals("1234", zeroPad(1234, 2));
		assertEquals("007", zeroPad(7, 3));
		assertEquals("1234", groupDigits(1234));
		assertEquals("12,345", groupDigits(12345L));
		assertEquals("1.234.567", group("1234567", ".", 3));
		assertEquals("rs", captureAlpha("rs12"));
		assertEquals("12", captureNumeric("rs12"));
		assertEquals("abc", removeControlAndWhitespace(" a\tb\u0001c\n"));
	}

	@Test
	public void uniqueTimesStrictlyIncrease() {
		UniqueTimeMillis utm = new UniqueTimeMillis();
		long last = utm.getTime();
		for (int i = 0; i < 1000; i++) {
			long t = utm.getTime();
			assertTrue(t > last);
			last = t;
		}
	}
}
