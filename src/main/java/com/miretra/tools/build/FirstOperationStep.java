package com.miretra.tools.build;

/** Build operation: publish a snapshot of the project to the repository. */
public class FirstOperationStep extends OperationStep {

    public FirstOperationStep() {
        // Neither argument is required; an empty field is left out.
        super("Publish snapshot", "publish", "Publishes the project as a new snapshot of the repository project.",
                new String[][] { { "label", "Snapshot label" }, { "produce-diagrams", "Produce diagrams (true/false)" } });
    }
}
