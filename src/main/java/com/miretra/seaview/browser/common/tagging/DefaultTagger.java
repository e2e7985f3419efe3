package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.ItemGroup;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSROverride;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.foundation.model.EdgeGroup;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.foundation.model.NodeEdgeSet;
import com.miretra.foundation.model.Relationship;
import com.miretra.foundation.partition.Decoration;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.SelectionDispatcher;
import com.miretra.seaview.browser.SelectionSink;
import com.miretra.seaview.browser.Selection;

/**
 * Tagger that receives the selected items through the SelectionSink
 * interface. Selections of unsupported types are only logged.
 * 
 */
abstract public class DefaultTagger extends Tagger implements SelectionSink {

    /**
     * The dispatcher calls the matching select method for each item in the tag set.
     */
    protected void apply(final Selection tagSet) {
        SelectionDispatcher.dispatch(tagSet, this);
    }

    /** Records that are decorations are tagged as their graph; others are ignored. */
    public final void selectRecord(final com.miretra.foundation.data.Record r) {
        if (r instanceof Decoration) {
            selectRecord((Decoration) r);
        }
    }

    public final void selectRecord(final Decoration r) {
        selectRelation(r.getGraph());
    }

    /**
     * Not final, unlike the other handlers here, so subclasses can tag graph selections by
     * overriding it.
     */
    public void selectRelation(final Graph rt) {
        HeadwayLogger.info("Tagging currently disabled for objects of type graph");
    }

    /**
     * Items of unknown types are only logged and change no tags.
     */
    public final void selectObject(final Object obj) {
        HeadwayLogger.info("Unknown object type in tag context: "
                + obj.getClass());
    }

    /** Cells are handled as layering cells (see selectCell(LSRCell)). */
    public void selectCell(final EditTarget cell) {
        selectCell((LSRCell) cell);
    }

    /** Links that are overrides go to selectOverride; others are only logged. */
    public void selectLink(final RuntimeLink link) {
        if (link instanceof LSROverride) {
            selectOverride((LSROverride) link);
        } else {
            HeadwayLogger.info("Tagging currently disabled for objects of type RuntimeLink");
        }
    }

    /** Edge groups between two nodes go to selectGroup(NodeEdge); others are only logged. */
    public void selectGroup(final EdgeGroup group) {
        final Object o = group;
        if (o instanceof NodeEdge) {
            selectGroup((NodeEdge) o);
        } else {
            HeadwayLogger.info("Tagging currently disabled for objects of type EdgeGroup");
        }
    }

    /**
     * Sets of node edges go to selectItem(NodeEdgeSet), relationships as the set of their node
     * edges; others are only logged.
     */
    public void selectItem(final ItemGroup item) {
        final Object o = item;
        if (o instanceof NodeEdgeSet) {
            selectItem((NodeEdgeSet) o);
        } else if (o instanceof Relationship) {
            selectItem(new NodeEdgeSet(((Relationship) o).getEdges()));
        } else {
            HeadwayLogger.info("Tagging currently disabled for objects of type ItemGroup");
        }
    }

    /** Overridden by the taggers that tag the edges between two nodes. */
    public void selectGroup(final NodeEdge group) {
        HeadwayLogger.info("Tagging currently disabled for objects of type NodeEdge");
    }

    /** Overridden by the taggers that tag sets of node edges. */
    public void selectItem(final NodeEdgeSet item) {
        HeadwayLogger.info("Tagging currently disabled for objects of type NodeEdgeSet");
    }

    public final void selectCell(final LSRCell cell) {
        HeadwayLogger.info("Tagging currently disabled for objects of type LSRCell");
    }

    public final void selectOverride(final LSROverride ln) {
        HeadwayLogger.info("Tagging currently disabled for objects of type LSROverride");
    }

}
