/*
 * Checks that SampleNameTransformer trims and upper-cases names, turning "  abc o-12 " into "ABC
 * -O-12", while an already hyphenated name only changes case.
 */
package uk.ac.ox.well.t2d.drl;

import static org.junit.Assert.*;

import org.junit.Test;

import uk.ac.ox.well.t2d.lang.StringTransformer;

public class SampleNameTransformerTest {

	@Test
	public void normalizesSampleNames() {
		StringTransformer st = new SampleNameTransformer();
		assertEquals("ABC -O-12", st.transform("  abc o-12 "));
		assertEquals("ABC-O-12", st.transform("abc-o-12"));
		assertEquals("X12", SampleNameTransformer.normalizeSampleName("x12"));
	}
}
