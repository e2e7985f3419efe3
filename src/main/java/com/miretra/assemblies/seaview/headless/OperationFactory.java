/*
 * Turns an operation type into a new operation whose name is that type, e.g. "check-architecture"
 * gives an ArchitecturePublisher named "check-architecture".
 */
package com.miretra.assemblies.seaview.headless;

/** Creates a headless operation from the type named in a pipeline or on the command line. */
public final class OperationFactory {

    private OperationFactory() {
    }

    /**
     * The literal comes first in each equals test, so a null type matches nothing and ends in the
     * IllegalArgumentException instead of a NullPointerException.
     */
    public static HeadlessOperation create(String type) {
        if ("publish".equals(type))
            return new HeadlessPublisher(type);
        if ("architecture".equals(type) || "check-architecture".equals(type))
            return new ArchitecturePublisher(type);
        if ("violations".equals(type))
            return new ArchitectureViolationsReport(type);
        if ("xs-offenders".equals(type))
            return new XsOffendersReport(type);
        if ("check-xs".equals(type))
            return new XsOffendersCheck(type);
        if ("check-actions".equals(type))
            return new ActionsApplicabilityCheck(type);
        throw new IllegalArgumentException("Unknown operation: " + type);
    }
}
