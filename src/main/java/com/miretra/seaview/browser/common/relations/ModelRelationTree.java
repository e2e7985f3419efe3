/*
 * Builds the tree model of HiNodes for one side of a relation and flags which nodes are
 * selectable. buildTree roots a RelationModel at the node merged from the relation's end nodes on
 * this side and adds the relation's endpoint set. applyRelation, reached through
 * RelationTree.setRelation, makes the endpoints of another relation and their ancestors selectable
 * and all other nodes unselectable.
 */
package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.NodeOrder;
import com.miretra.foundation.model.NodeSet;
import com.miretra.foundation.model.Relationship;
import com.miretra.foundation.view.tree.TreeUtils;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.BrowserTreeNode;
import com.miretra.seaview.browser.common.ModelTreeNode;
import com.miretra.seaview.browser.common.TreeNodeMap;
import com.miretra.util.KeySorter;

import java.util.Arrays;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;

/**
 * Builds a tree of {@link HiNode}s based on a selected relation point
 * (see {@link ModelRelationTree#buildTree(Relationship)}).
 */
public class ModelRelationTree extends RelationTree {

    /**
     * Node order handed to every RelationModel.
     */
    private final KeySorter filterSettings = NodeOrder.createOrder(false, false);

    private RelationModel model;

    /**
     * Read when a RelationModel is built; while null, buildTree expands every node.
     */
    protected NodeFilter filter = null;

    public ModelRelationTree(ApplicationContext browser, byte side) {
        super(browser, side);
    }

    public SelectableTreeNode getRootNode() {
        return model == null ? null : (SelectableTreeNode) model.getRoot();
    }

    /**
     * The side stays fixed; setSide with a different side throws here.
     */
    protected void onSideChanged() {
        throw new UnsupportedOperationException();
    }

    void buildTree(Relationship relation) {

        HiNode rootElem = null;

        if (relation != null) {

            // establish the set of check-pointed endpoints
            NodeSet endpointSet = new NodeSet();
            // When the merged node is itself an endpoint the root moves to its parent, so the
            // endpoint appears as a row under the hidden root.
            endpointSet.addAll(Arrays.asList(relation.getEndNodes(getSide())));

            // find root node for the tree
            rootElem = endpointSet.merge();

            // forced move up the containment tree if this node is a checkpoint
            if (endpointSet.contains(rootElem))
                rootElem = rootElem.getParent();

            if (rootElem == null && relation.getFirstContext() != null) {
                // fall back to the root node of the first context
                rootElem = relation.getFirstContext().getRootNode();
            }

        }

        // With no relation or no root found, the tree is emptied and getRootNode returns null.
        if (rootElem == null) {
            setModel(null);
            model = null;
        } else {
            model = new RelationModel(rootElem);
            // relation is non-null here, since rootElem stays null without one.
            model.addAll(relation.getEndpointSet(getSide()));
            setModel(new DefaultTreeModel(model.getRoot()));
            
            // expand if not filtered
            if (filter == null) {
                TreeUtils.expandAll(this);
            }
        }

    }

    protected void applyRelation(Relationship relation) {

        if (model != null) {

            // A null relation leaves every node selectable; otherwise all start unselectable and
            // only the endpoints and their ancestors are turned back on.
            setSubtreeFlag((ModelNode) model.getRoot(), relation == null);

            if (relation != null) {
                for (HiNode entity : (Set<HiNode>) relation.getEndpointSet(getSide())) {
                    // Endpoints not present in the model are skipped.
                    ModelNode node = (ModelNode) model.findNode(entity);
                    if (node != null)
                        markVisible(node);
                }
            }

        }

    }

    private void setSubtreeFlag(ModelNode node, boolean selectable) {

        node.selectable = selectable;

        for (int i = 0; i < node.countChildren(false); i++)
            setSubtreeFlag((ModelNode) node.getChild(i), selectable);

    }

    /**
     * Climbs parent links and stops at the first node already selectable, whose ancestors an
     * earlier call has set: marking A/B/c sets c, B and A, then marking A/B/d sets only d.
     */
    private void markVisible(ModelNode node) {

        if (!node.selectable) {
            node.selectable = true;
            if (node.getParent() != null)
                markVisible((ModelNode) node.getParent());
        }

    }

    private class ModelNode extends ModelTreeNode
            implements SelectableTreeNode {

        boolean selectable = true;

        ModelNode(HiNode node) {
            super(node);
        }

        public boolean isSelectable() {
            return selectable;
        }

    }

    /**
     * Node factory so the map builds ModelNodes, which the casts in applyRelation and
     * setSubtreeFlag rely on.
     */
    private class RelationModel extends TreeNodeMap {

        RelationModel(HiNode node) {
            super(node, filterSettings, filter);
        }

        protected ModelTreeNode createNode(HiNode self) {
            return new ModelNode(self);
        }

    }

}
