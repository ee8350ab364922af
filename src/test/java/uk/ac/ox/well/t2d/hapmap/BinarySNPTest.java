/*
 * Tests BinarySNP: allele parsing and case folding, frequency checks and strand complements,
 * comparison between two SNPs, and equality rules that depend on the frequency's scale.
 */
package uk.ac.ox.well.t2d.hapmap;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.Test;

public class BinarySNPTest {

	@Test
	public void allelesFrequenciesAndStrands() {
		BinarySNP one = new BinarySNP("a");
		// The arguments are allele 1, allele 1's frequency and allele 2; allele 2 gets 1 minus
		// that frequency, so "0.3" gives G 0.7. Alleles are upper-cased, so "g" finds G.
		BinarySNP ag = new BinarySNP("a", "0.3", "g");
		assertEquals(1, one.getAlleleCount());
		assertEquals(2, ag.getAlleleCount());
		// A missing second allele prints as 0.
		assertEquals("A/0", one.toString());
		assertEquals("A0", one.toString2());
		assertEquals("A/G", ag.toString());
		assertEquals("AG", ag.toString2());
		assertEquals(new BigDecimal("0.7"), ag.getFrequency("g"));
		assertNull(ag.getFrequency("C"));

		// A/T is a complementary pair; A/G is not, and a single allele never is.
		assertTrue(new BinarySNP("A", "0.5", "T").isComplimentary());
		assertFalse(ag.isComplimentary());
		assertFalse(one.isComplimentary());

		BinarySNP tc = new BinarySNP("T", "0.6", "C");
		// T/C is the complement of A/G (A with T, G with C), so the difference is 0.6 - 0.3 = 0.3.
		// Against G/A the A frequencies are compared directly, 0.4 against 0.3, giving 0.1.
		// compareTo ignores scale.
		assertTrue(ag.areAllelesComparable(tc));
		assertTrue(ag.areAllelesComplimentary(tc));
		assertEquals(0, new BigDecimal("0.3").compareTo(ag.getAlleleFrequencyDifference(tc)));
		assertEquals(0, new BigDecimal("0.1").compareTo(ag.getAlleleFrequencyDifference(new BinarySNP("G", "0.6", "A"))));
		assertEquals(0, BigDecimal.ZERO.compareTo(one.getAlleleFrequencyDifference(new BinarySNP("T"))));
		// C/A matches A/G on neither strand, so the SNPs are not comparable and the difference is
		// null.
		BinarySNP ca = new BinarySNP("C", "0.5", "A");
		assertFalse(ag.areAllelesComparable(ca));
		assertNull(ag.getAlleleFrequencyDifference(ca));
	}

	@Test
	public void frequencyMustBeANumberFrom0To1() {
		// A non-numeric frequency or one outside 0 to 1 throws; the bounds 0 and 1 themselves are
		// accepted.
		for (String f : new String[] { "x", "-0.1", "1.1" }) {
			try {
				new BinarySNP("A", f, "G");
				fail(f);
			} catch (RuntimeException e) {
			}
		}
		assertEquals(BigDecimal.ONE, new BinarySNP("A", "0", "G").getAllele2Frequency());
		assertEquals(BigDecimal.ZERO, new BinarySNP("A", "1", "G").getAllele2Frequency());
	}

	@Test
	public void equalityNeedsAllelesAndFrequencyScale() {
		BinarySNP ag = new BinarySNP("A", "0.5", "G");
		assertEquals(ag, new BinarySNP("a", "0.5", "g"));
		assertEquals(ag.hashCode(), new BinarySNP("a", "0.5", "g").hashCode());
		// "0.5" and "0.50" differ only in scale, yet the SNPs are unequal.
		assertNotEquals(ag, new BinarySNP("A", "0.50", "G"));
		assertNotEquals(ag, new BinarySNP("A", "0.5", "C"));
		// A single-allele SNP never equals a two-allele one, in either direction.
		assertNotEquals(new BinarySNP("A"), ag);
		assertNotEquals(ag, new BinarySNP("A"));
		assertEquals(new BinarySNP("A"), new BinarySNP("a"));
	}
}
