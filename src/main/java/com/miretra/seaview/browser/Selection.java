/*
 * Collects what the user selected as a set of model objects for one project. A HiSelection is
 * handed to SelectionDispatcher along with this object as the sink, and each select method adds
 * entries to the set. Because it is a HashSet, an object selected twice is stored once, and the
 * query methods scan the entries in the set's unspecified iteration order.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.HiNodeResolver;
import com.miretra.foundation.data.Record;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.RuntimeDependency;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.foundation.model.EdgeGroup;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ItemGroup;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectModel;

import java.util.HashSet;
import java.util.Iterator;

public class Selection extends HashSet implements SelectionSink {

    public final ProjectModel context;

    public Selection(ProjectModel context) {
        this.context = context;
    }

    /**
     * Update the selection from the source selection.
     */
    public void selectFromSelection(HiSelectionSource selection) {
        this.selectFromList(selection.getHiSelection());
    }

    /** Update the selection from the given list. */
    public void selectFromList(HiSelection selectionList) {
        // A null list leaves the set unchanged; nothing is cleared before dispatching, so new
        // entries join any that are already present.
        if (selectionList != null) {
            SelectionDispatcher.dispatch(selectionList, this);
        }
    }

    public void selectNode(HiNode node) {
        this.add(node);
    }

    public void selectEdge(Edge edge) {
        this.add(edge);
    }

    public void selectGroup(EdgeGroup edgeGroup) {
        this.add(edgeGroup);
    }

    public void selectItem(ItemGroup item) {
        this.add(item);
    }

    public void selectCell(EditTarget cell) {

        // A cell with a spec node adds just that node. Otherwise each item that resolves to a
        // HiNode is added and the rest are logged and skipped. When the cell has a child grid,
        // every cell in it is handled the same way, recursing through nested grids.
        if ((cell.getSpec() != null) && (cell.getSpec().getNode() != null)) {
            add(cell.getSpec().getNode());
        }
        else {
            for (Iterator i = cell.getItems().iterator(); i.hasNext();) {
                HiNode node = HiNodeResolver.resolve(i.next());
                if (node != null) {
                    add(node);
                }
                else {
                    HeadwayLogger
                            .info("Couldn't retrieve HiNode associated with LSRCell");
                }
            }

            // fudge level, keep going
            if (cell.hasChildGrid()) {
                Iterator i = cell.getChildGrid().getAllCells().iterator();
                while (i.hasNext()) {
                    selectCell((EditTarget) i.next());
                }
            }

        }

    }

    /**
     * Selects all the nodes associated with 'dependency' items in this link.
     */
    public void selectLink(RuntimeLink link) {
        // Adds the element of each dependency rather than the link itself; a link with no
        // dependencies adds nothing.
        for (Iterator i = link.getDependencies().iterator(); i.hasNext();) {
            RuntimeDependency item = (RuntimeDependency) i.next();
            add(item.element);
        }
    }

    /**
     * These three sink callbacks leave the set unchanged.
     */
    public void selectRelation(Graph relation) {
    }

    public void selectRecord(Record record) {
    }

    public void selectObject(Object obj) {
    }

    /**
     * @return the first entry of the selection that resolves to a node, or
     *         null if there is none.
     */
    public HiNode getFirstNode() {
        // HashSet order is unspecified, so when several nodes are selected the one returned need
        // not be the first one added.
        for (Iterator it = this.iterator(); it.hasNext();) {
            HiNode node = HiNodeResolver.resolve(it.next());
            if (node != null) {
                return node;
            }
        }

        return null;
    }

    public boolean hasNode() {
        for (Iterator it = this.iterator(); it.hasNext();) {
            if (HiNodeResolver.resolve(it.next()) != null) {
                return true;
            }
        }

        return false;
    }

    public boolean hasNodes() {
        // Same test as hasNode: true when at least one entry resolves to a HiNode.
        return hasNode();
    }

    public boolean hasEdges() {
        for (Iterator i = this.iterator(); i.hasNext();) {
            if (i.next() instanceof Edge) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edges, item groups and edge groups count here; plain nodes do not.
     */
    public boolean containsGroupings() {
        for (Iterator i = this.iterator(); i.hasNext();) {
            Object x = i.next();
            if (x instanceof Edge || x instanceof ItemGroup
                    || x instanceof EdgeGroup) {
                return true;
            }
        }

        return false;
    }
}
