package uk.ac.ox.well.t2d.drl;

import uk.ac.ox.well.t2d.lang.StringTransformer;

/**
* Normalizes sample names, unifying "O-" variants to "-O-".
 */
public class SampleNameTransformer implements StringTransformer {
    @Override
    public String transform(String str) {
        return normalizeSampleName(str);
    }

    /**
     * Trim and upper-case the sample name, and unify "O-" variants to "-O-".
     *
     * @param sampleName Raw sample name.
     * @return The normalized sample name.
     */
    public static String normalizeSampleName(String sampleName) {
        // The trim and upper-casing come first, so "abc o-12" becomes "ABC O-12" before the marker
        // check, and a null name throws.
        sampleName = sampleName.trim().toUpperCase();
        // The replacement is skipped when "-O-" is already present, so it is never doubled; "ABC
        // O-12" becomes "ABC -O-12".
        if (!sampleName.contains("-O-")) {
            sampleName = sampleName.replace("O-", "-O-");
        }
        return sampleName;
    }
}
