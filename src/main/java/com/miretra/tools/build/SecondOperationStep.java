package com.miretra.tools.build;

/** Build operation: check the architecture and fail the build on violations. */
public class SecondOperationStep extends OperationStep {

    public SecondOperationStep() {
        // Both arguments are optional; their values are written as the text typed.
        super("Check architecture", "check-architecture", "Checks the project against the repository diagrams; violations fail the build.",
                new String[][] { { "fail-on-violations", "Fail on violations (true/false)" }, { "onlyNew", "Only new violations (true/false)" } });
    }
}
