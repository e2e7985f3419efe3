package com.miretra.tools.build;

/** Build operation: check that the repository actions still apply. */
public class SixthOperationStep extends OperationStep {

    public SixthOperationStep() {
        // No arguments of its own; only the general ones are written.
        super("Check actions", "check-actions", "Fails the build when the repository project holds no applicable actions.",
                new String[][] {  });
    }
}
