/*
 * Answers every sample id with one shared Phenotypes whose gender and status are both null.
 */
package uk.ac.ox.well.t2d.pheno;

public class NullPhenotypeData implements PhenotypeData {

    Phenotypes p;

    public NullPhenotypeData() {
        p = new Phenotypes(null, null);
    }

    @Override
    public Phenotypes getPhenotypes(String sampleId) {
        return p;
    }
}
