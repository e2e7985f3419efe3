package com.miretra.assemblies.seaview.headless;

import com.miretra.util.xml.XmlWriter;

import java.io.ByteArrayOutputStream;

/** The XS offenders report run as a check: it fails the run when the report finds offenders. */
public class XsOffendersCheck extends XsOffendersReport {

    public XsOffendersCheck(String name) {
        super(name);
    }

    @Override
    protected void execute(ReportContext context) throws Exception {
        // The report runs first. The offenders are then written again, to memory only, to count
        // them.
        super.execute(context);
        // the offenders as the report writes them
        ByteArrayOutputStream found = new ByteArrayOutputStream();
        XmlWriter writer = new XmlWriter(found);
        writer.startElement("xs-offenders");
        writeOffenders(restructured.root, writer, metrics, xsCalculator);
        writer.endElement("xs-offenders");
        // The trailing space keeps "<offenders" from counting. With limit -1 trailing parts are
        // kept, so three occurrences give four parts and a count of three.
        int offenders = found.toString("UTF-8").split("<offender ", -1).length - 1;
        if (offenders > 0)
            throw new S101HeadlessRuntimeException("There were " + offenders + " XS offender(s) found.");
    }
}
