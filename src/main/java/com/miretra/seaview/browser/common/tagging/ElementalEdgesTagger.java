package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.foundation.model.NodeEdgeSet;
import com.miretra.foundation.relations.DerivedRelation;
import com.miretra.foundation.partition.Relation;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.dependency.EdgeDependency;

import java.util.Iterator;

/**
 * Tags the elemental edges behind a selected inferred or elemental edge.
 *
 */
public class ElementalEdgesTagger extends DefaultTagger {

    /**
     * Makes sure the edge is valid and tags the elemental edges behind it.
     * The method tagGraphEdge performs the actual tagging action.
     *
     * @param edge
     */
    public final void selectEdge(final Edge edge) {

        // Relations, derived relations and plain edges between two model nodes are each wrapped as
        // an EdgeDependency; any other edge is only logged.
        EdgeDependency ie = null;
        if (edge instanceof Relation) {
            ie = new EdgeDependency((Relation) edge);

        } else if (edge instanceof DerivedRelation) {
            ie = new EdgeDependency((DerivedRelation) edge);

        } else if (edge.source.userObject instanceof HiNode
                && edge.target.userObject instanceof HiNode) {
            // edge between two model nodes

            ie = new EdgeDependency((HiNode) edge.source.userObject,
                    (HiNode) edge.target.userObject);
        }
        if (ie != null) {
            selectItem(ie.getNodeEdgeSet());

        } else {
            HeadwayLogger.info("[Warning] ElementalEdgesTagger can't"
                    + " processEdge because the edge is not an inferred or"
                    + " elemental edge");
        }
    }

    /**
     * Tags the edges of all node edges in the set.
     * @param ie
     */
    public final void selectItem(final NodeEdgeSet ie) {
        for (Iterator it = ie.getNodeEdges().iterator(); it.hasNext();) {
            NodeEdge nedge = (NodeEdge) it.next();
            selectGroup(nedge);
        }
    }

    /**
     * Tags the edge of the node edge.
     * @param nedge
     */
    public final void selectGroup(final NodeEdge nedge) {
        tagGraphEdge(nedge.getEdge());
    }

    /**
     * Nodes are not tagged by this tagger.
     *
     * @param node
     */
    public final void selectNode(final HiNode node) {
    }

    /**
     * Tags the specified edge. Subclasses may override this to tag other
     * edges instead.
     *
     * @param edge The edge to tag.
     */
    protected void tagGraphEdge(final Edge edge) {
        // Every elemental edge reached from the selection ends up here.
        this.tagEdge(edge);
    }
}
