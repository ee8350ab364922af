/*
 * Two-valued gender label that a Phenotypes record may carry.
 */
package uk.ac.ox.well.t2d.pheno;

public enum Gender {
    MALE,
    FEMALE
}
