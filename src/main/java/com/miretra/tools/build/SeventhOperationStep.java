/*
 * Declares the publish-architecture build operation by display name, the identifier
 * "architecture", a description and two parameters given as key and label pairs.
 */
package com.miretra.tools.build;

/** Build operation: publish architecture diagrams and violations. */
public class SeventhOperationStep extends OperationStep {

    public SeventhOperationStep() {
        super("Publish architecture", "architecture", "Writes the diagrams and a violations report for the project.",
                new String[][] { { "diagrams-dir", "Diagrams directory *" }, { "violations-report", "Violations report file" } });
    }
}
