/*
 * Holds one individual's gender and case-control status, either of which may be null, with value
 * equality over both fields. Two instances are equal when both fields match, and hashCode mixes
 * the same two fields, so the pair agrees as Java requires. A Phenotypes used as a map key should
 * not be changed through its setters while it is stored, since that changes its hash.
 */
package uk.ac.ox.well.t2d.pheno;

import uk.ac.ox.well.t2d.beans.Bean;

/**
 * The phenotypes for a single individual.
 */
public class Phenotypes extends Bean {

    private Gender gender;
    private CaseControlStatus caseControlStatus;

    public Phenotypes() {
    }

    public Phenotypes(Gender g, CaseControlStatus ccs) {
        this.gender = g;
        this.caseControlStatus = ccs;
    }

    public Gender getGender() {
        return gender;
    }

    public CaseControlStatus getCaseControlStatus() {
        return caseControlStatus;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setCaseControlStatus(CaseControlStatus caseControlStatus) {
        this.caseControlStatus = caseControlStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Phenotypes))
            return false;

        Phenotypes p2 = (Phenotypes) o;

        // Status is compared first, then gender, through the two-argument equals this class
        // inherits rather than defines.
        if (!equals(getCaseControlStatus(), p2.getCaseControlStatus()))
            return false;

        return equals(getGender(), p2.getGender());
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // A null field adds 0, so a (null, null) instance hashes to 73 * 73 * 5 = 26645.
        hash = 73 * hash + (this.gender != null ? this.gender.hashCode() : 0);
        hash = 73 * hash + (this.caseControlStatus != null ? this.caseControlStatus.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Example: CASE and MALE give "Cc=CASE&Gdr=MALE"; a null field is printed as "null".
        return "Cc=" + getCaseControlStatus() + "&Gdr=" + getGender();
    }

}
