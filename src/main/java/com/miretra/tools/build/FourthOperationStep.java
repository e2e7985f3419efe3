/*
 * Defines the XS offenders report operation; its report file is a required argument because its
 * label ends in '*'.
 */
package com.miretra.tools.build;

/** Build operation: report the XS offenders. */
public class FourthOperationStep extends OperationStep {

    public FourthOperationStep() {
        super("XS offenders report", "xs-offenders", "Writes the items that exceed the XS thresholds to a report file.",
                new String[][] { { "output-file", "Report file *" }, { "use-xs-configuration", "XS configuration" } });
    }
}
