package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.xbase.XBWriter;
import com.miretra.seaview.Offenders;
import com.miretra.util.job.JobContext;
import com.miretra.util.xml.XmlWriter;

import java.io.OutputStream;
import java.util.List;

/**
 * Writes a list of nodes as an XML document, one "node" element each; subclasses choose the nodes
 * and the attributes written for each.
 */
public abstract class NodeCollector implements Offenders {

    public abstract List getNodes();

    protected abstract void writeNode(XmlWriter xw, HiNode node);

    /**
     * The caller owns out: it is flushed but not closed.
     */
    public void write(OutputStream out, JobContext progress, XBWriter writer) throws Exception {
        List nodes = getNodes();
        XmlWriter xw = new XmlWriter(out);
        xw.open("offenders");
        xw.attr("count", String.valueOf(nodes.size()));
        for (int i = 0; i < nodes.size(); i++) {
            // With a null progress the loop never stops early. After a cancel the document is
            // still closed, so it stays well-formed.
            if (progress != null && progress.isCancelled())
                break;
            xw.open("node");
            writeNode(xw, (HiNode) nodes.get(i));
            xw.close("node");
        }
        xw.close("offenders");
        out.flush();
    }
}
