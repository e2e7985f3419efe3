package com.miretra.tools.build;

/** Build operation: check XS and fail the build when it is exceeded. */
public class FifthOperationStep extends OperationStep {

    public FifthOperationStep() {
        // Neither argument ends in '*', so both may be left empty.
        super("Check XS", "check-xs", "Fails the build when items exceed the XS thresholds.",
                new String[][] { { "use-xs-configuration", "XS configuration" }, { "use-xs-from-repository", "Use repository XS configuration (true/false)" } });
    }
}
