/*
 * Declares the violations-report operation by name, identifier, description and two key-and-label
 * parameters, the output file and an only-new switch.
 */
package com.miretra.tools.build;

/** Build operation: report the architecture violations. */
public class ThirdOperationStep extends OperationStep {

    public ThirdOperationStep() {
        super("Violations report", "violations", "Writes the architecture violations to a report file.",
                new String[][] { { "output-file", "Report file *" }, { "onlyNew", "Only new violations (true/false)" } });
    }
}
