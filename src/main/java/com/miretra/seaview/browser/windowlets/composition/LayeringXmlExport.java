/*
 * Exports the layers of the currently viewed dependency graph as XML. Each write computes a
 * FesLayering of the graph and emits a layering element holding one layer element per layer, with
 * its index. Each member element names its node by a pattern from the PatternProvider when there
 * is one, and by the node's full path name otherwise.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.layering.FesLayering;
import com.miretra.foundation.graph.layering.PathFinder;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.model.HiNode;
import com.miretra.util.xml.XmlWriter;
import com.miretra.widgets.clipboard.ExportFormat;
import com.miretra.widgets.graphs.ViewFlags;

import java.io.OutputStream;

public class LayeringXmlExport extends ExportFormat {

    protected final PatternProvider patterns;

    protected final ViewFlags dependencyModel;

    public LayeringXmlExport(PatternProvider patterns, ViewFlags dependencyModel) {

        this.patterns = patterns;

        this.dependencyModel = dependencyModel;
    }

    public String getDisplayName() {

        return "Layering as XML";
    }

    @Override
    public String getExtension() {

        return "xml";
    }

    @Override
    public void write(OutputStream outputStream) throws Exception {

        // The layering is computed again on every write, so the export matches the graph as it is
        // at that moment.
        FesLayering layering = new FesLayering(this.dependencyModel.getGraphModel().getGraph(), PathFinder.getDefault());

        XmlWriter xmlWriter = new XmlWriter(outputStream);

        xmlWriter.startElement("layering");

        for (int i = 0; i < layering.getLayerCount(); ++i) {

            FesLayering.FesLayer layer = layering.getLayer(i);

            xmlWriter.startElement("layer");

            xmlWriter.attribute("index", i);

            for (int j = 0; j < layer.size(); ++j) {

                xmlWriter.startElement("member");

                // Graph nodes are expected to carry a HiNode as their user object.
                HiNode node = (HiNode) layer.getNode(j).userObject;

                String token = this.patterns.getPatternFor(node);

                // A pattern replaces the name, so a member element has either a "pattern" or a
                // "name" attribute, never both.
                if (token != null) {

                    xmlWriter.attribute("pattern", token);

                } else {

                    xmlWriter.attribute("name", node.getPathName(true));
                }

                xmlWriter.endElement("member");
            }

            xmlWriter.endElement("layer");
        }

        xmlWriter.endElement("layering");
    }
}
