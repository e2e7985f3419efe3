package com.miretra.seaview;

/** Offenders of one threshold metric, as produced by a language pack. */
public interface Offenders extends OffenderSet {

    /** Number of offending nodes. */
    default int size() {
        // Counts through getNodes, which lists each offender once.
        return getNodes().size();
    }
}
