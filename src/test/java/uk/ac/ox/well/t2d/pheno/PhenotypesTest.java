/*
 * Tests Phenotypes equality and hashing over gender and case-control status, where null means
 * unknown, and that NullPhenotypeData returns all-unknown phenotypes for any sample.
 */
package uk.ac.ox.well.t2d.pheno;

import static org.junit.Assert.*;

import org.junit.Test;

public class PhenotypesTest {

	@Test
	public void phenotypesCompareWithUnknowns() {
		Phenotypes p = new Phenotypes(Gender.FEMALE, CaseControlStatus.CASE);
		assertEquals(p, new Phenotypes(Gender.FEMALE, CaseControlStatus.CASE));
		assertEquals(p.hashCode(), new Phenotypes(Gender.FEMALE, CaseControlStatus.CASE).hashCode());
		assertNotEquals(p, new Phenotypes(Gender.MALE, CaseControlStatus.CASE));
		assertNotEquals(p, new Phenotypes(Gender.FEMALE, null));
		// A null field makes a Phenotypes unequal to one with a set value, in either direction.
		assertNotEquals(new Phenotypes(null, CaseControlStatus.CASE), p);

		Phenotypes unknown = new NullPhenotypeData().getPhenotypes("any sample");
		assertEquals(new Phenotypes(), unknown);
		assertEquals(new Phenotypes().hashCode(), unknown.hashCode());
		assertNull(unknown.getGender());
		assertNull(unknown.getCaseControlStatus());
		// toString gives case-control status as Cc, then gender as Gdr, joined by "&".
		assertEquals("Cc=null&Gdr=null", unknown.toString());
	}
}
