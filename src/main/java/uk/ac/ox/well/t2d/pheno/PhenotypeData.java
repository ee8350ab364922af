/*
 * Looks up the Phenotypes of one sample, given its sample id.
 */
package uk.ac.ox.well.t2d.pheno;

public interface PhenotypeData {
    Phenotypes getPhenotypes(String sampleId);
}
