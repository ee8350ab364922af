/*
 * Models a SNP with one or two upper-cased alleles whose frequencies sum to one, with allele 2
 * holding one minus allele 1. Two SNPs are compared on their alleles as given, and then on the
 * base-complement of the other SNP built by getComplimentarySNP. getAlleleFrequencyDifference uses
 * whichever comparison holds to give the absolute frequency gap on a shared allele.
 */
package uk.ac.ox.well.t2d.hapmap;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import uk.ac.ox.well.t2d.lang.SequenceUtilities;

public class BinarySNP {
	private String allele1;
	private BigDecimal allele1Frequency;
	private String allele2;
	private BigDecimal allele2Frequency;
	
	/**
	 * A single-allele SNP: allele 1 gets frequency 1, and allele 2 stays null with frequency 0, so
	 * getAlleleCount returns 1 and toString gives e.g. "A/0".
	 */
	public BinarySNP(String a1) {
		if(null == a1) {
			throw new RuntimeException("Null parameters not permitted");
		}
		this.allele1 = a1.toUpperCase();
		this.allele1Frequency = BigDecimal.ONE;
		
		this.allele2 = null;
		this.allele2Frequency = BigDecimal.ZERO;
	}
	
	public BinarySNP(String a1, String a1Freq, String a2) {
		if(null == a1 || null == a2 || null == a1Freq) {
			throw new RuntimeException("Null parameters not permitted");
		}

		BigDecimal freq = null; 
		try {
			freq = new BigDecimal(a1Freq);
		}
		catch(NumberFormatException nfe) {
			throw new RuntimeException("Invalid Frequency Big Integer. Found: " + a1Freq);
		}
		
		// Only values below 0 or above 1 are rejected, so 0 and 1 themselves pass; e.g. "0.25"
		// stores 0.25 for allele 1 and 0.75 for allele 2.
		if(0 > freq.compareTo(BigDecimal.ZERO)) {
			throw new RuntimeException("Allele 1 Frequency must be greater than 0. Found: " + a1Freq);
		}
		else if(0 < freq.compareTo(BigDecimal.ONE)) {
			throw new RuntimeException("Allele 1 Frequency must be less than 1. Found: " + a1Freq);
		}
		
		this.allele1 = a1.toUpperCase();
		this.allele1Frequency = freq;
		this.allele2 = a2.toUpperCase();
		this.allele2Frequency = reverseFrequency(this.allele1Frequency);
	}
	
	/**
	 * Skips the null and range checks; getComplimentarySNP calls it with the frequency of an
	 * existing instance.
	 */
	BinarySNP(String a1, BigDecimal a1Freq, String a2) {
		this.allele1 = a1.toUpperCase();
		this.allele1Frequency = a1Freq;
		this.allele2 = a2.toUpperCase();
		this.allele2Frequency = reverseFrequency(this.allele1Frequency);
	}

	public String getAllele1() {
		return allele1;
	}
	
	public BigDecimal getAllele1Frequency() {
		return allele1Frequency;
	}

	public String getAllele2() {
		return allele2;
	}
	
	public BigDecimal getAllele2Frequency() {
		return allele2Frequency;
	}
	
	/**
	 * Matches case-insensitively and returns null when the allele is neither of the two; a null
	 * allele 2 never matches.
	 */
	public BigDecimal getFrequency(String allele) {		
		if(allele.equalsIgnoreCase(getAllele1())) {
			return getAllele1Frequency();
		}
		else if(allele.equalsIgnoreCase(getAllele2())) {
			return getAllele2Frequency();
		}

		return null;
	}
	
	public int getAlleleCount() {
		if(null == allele2) {
			return 1;
		}
		
		return 2;
	}
	
	public boolean isComplimentary() {
		if(null == allele2) {
			return false;
		}
		
		// A pair is complementary when one allele is the base-complement of the other, e.g. A/T or
		// C/G; A/G is not.
		return allele1.equals(SequenceUtilities.flip(allele2));
	}
	
	/**
	 * True when the shared alleles cover the SNP with fewer alleles: A/G vs G/A share 2 of 2, A vs
	 * A/G share 1 of 1, but A/G vs A/C share only 1 of 2.
	 */
	boolean areAllelesEquivalent(BinarySNP bs) {
		Set<String> intersection = getCommonAlleles(this, bs);
		
		int min = Math.min(this.getAlleleCount(), bs.getAlleleCount());
		return intersection.size() == min;
	}

	public boolean areAllelesComplimentary(BinarySNP snp) {
		return areAllelesEquivalent(snp.getComplimentarySNP());
	}
	
	public boolean areAllelesComparable(BinarySNP snp) {
		return areAllelesEquivalent(snp) || areAllelesComplimentary(snp);
	}
	
	/**
	 * Example: this is A/G with A at 0.3, and bs is C/T with C at 0.2; they share no allele, so bs
	 * is flipped to G/A with A at 0.8, giving |0.3 - 0.8| = 0.5. Returns null when neither bs nor
	 * its complement matches.
	 */
	public BigDecimal getAlleleFrequencyDifference(BinarySNP bs) {
		BinarySNP snp = null;
		
		if(areAllelesEquivalent(bs)) {
			snp = bs;
		}
		else if(areAllelesComplimentary(bs)) {
			snp = bs.getComplimentarySNP();
		}
		else {
			return null;
		}
		
		// With two shared alleles the HashSet yields either one, but each SNP's frequencies sum to
		// one, so the absolute difference is the same for both.
		String common = getCommonAllele(this, snp);
		return getFrequencyDifference(getFrequency(common), snp.getFrequency(common));
	}
	
	String getCommonAllele(BinarySNP snp1, BinarySNP snp2) {
		Set<String> intersection = getCommonAlleles(snp1, snp2);
		
		if(intersection.isEmpty()) {
			return null;
		}
		
		return intersection.iterator().next();
	}
	
	Set<String> getCommonAlleles(BinarySNP snp1, BinarySNP snp2) {
		Set<String> set1 = snp1.getAlleleSet();
		Set<String> set2 = snp2.getAlleleSet();
		
		Set<String> intersection = new HashSet<String>();
		intersection.addAll(set1);
		intersection.retainAll(set2);

		return intersection;
	}
	
	public Set<String> getAlleleSet() {
		Set<String> set = new HashSet<String>();
		set.add(getAllele1());
		if(null != getAllele2()) {
			set.add(getAllele2());
		}

		return set;
	}
	
	BigDecimal getFrequencyDifference(BigDecimal bd1, BigDecimal bd2) {
		if(null == bd1) {
			throw new NullPointerException("bd1 is null");
		}
		else if(null == bd2) {
			throw new NullPointerException("bd2 is null");
		}

		BigDecimal bd = bd1.subtract(bd2);

		if(-1 == bd.signum()) {
			bd = bd.negate();
		}
		
		return bd;
	}
	
	BinarySNP getComplimentarySNP() {
		if(null == getAllele2()) {
			return new BinarySNP(SequenceUtilities.flip(getAllele1()));
		}
		
		// Each allele is flipped in place, so the flipped allele 1 keeps allele 1's frequency.
		return new BinarySNP(SequenceUtilities.flip(getAllele1()), getAllele1Frequency(), SequenceUtilities.flip(getAllele2()));
	}
	
	static BigDecimal reverseFrequency(BigDecimal d) {
		return BigDecimal.ONE.subtract(d);
	}
	
	@Override
	public String toString() {
		if(null == getAllele2()) {
			return getAllele1() + "/0";
		}
		else {
			return getAllele1() + "/" + getAllele2();
		}
	}

	public String toString2() {
		if(null == getAllele2()) {
			return getAllele1() + "0";
		}
		else {
			return getAllele1() + getAllele2();
		}
	}
	
	@Override
    public boolean equals(Object o) {
        if (!(o instanceof BinarySNP)) {
        	return false;
        }
        
        BinarySNP s2 = (BinarySNP)o;
        
        if (!getAllele1().equals(s2.getAllele1())) {
        	return false;
        }

        if (null != getAllele2() || null != s2.getAllele2()) {
        	if (null == getAllele2()) {
        		return false;
        	}
        	else if (!getAllele2().equals(s2.getAllele2())) {
        		return false;
        	}
        }

        // BigDecimal.equals counts scale, so frequencies 0.5 and 0.50 make unequal SNPs; allele
        // 2's frequency is left out because it follows from allele 1's.
        if (!getAllele1Frequency().equals(s2.getAllele1Frequency())) {
        	return false;
        }
        
        return true;
    }
	
	@Override
    public int hashCode() {
        int hash = getAllele1().hashCode();
        if (null != getAllele2()) {        
        	hash = hash * 29 + getAllele2().hashCode();
        }
        hash = hash * 29 + getAllele1Frequency().hashCode();
        return hash;
    }
}
