/*
 * Shows a composition hierarchy of HiNodes as a Swing tree and greys out parts that a relationship
 * does not touch. rebuildModel creates the root node, and each node, including children created
 * later, registers itself in nodesByElement. When a relationship is applied, a node's visible
 * flag, reported through isSelectable, is set only if the node or something below it appears in
 * the relationship's node set for this tree's side. clear detaches the model and the relation and
 * empties the map, and setSelectedRelation needs a root from rebuildModel first.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.Relationship;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.common.relations.RelationTree;
import com.miretra.seaview.browser.common.relations.SelectableTreeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CompositionTree extends RelationTree {

    private CompositionTree.CompositionTreeNode rootNode = null;

    /**
     * Maps each HiNode to the tree node built for it. It is filled by the CompositionTreeNode
     * constructor and emptied only by clear, and markReachable relies on it to find displayed
     * nodes.
     */
    private final Map nodesByElement = new HashMap();

    public CompositionTree(ApplicationContext ctx, byte side) {

        super(ctx, side);

        // No model is shown until rebuildModel supplies one.
        this.setModel(null);
    }

    public ModelGraph getCompositionRoot() {

        // Null until rebuildModel runs and again after clear.
        return this.rootNode == null ? null : this.rootNode.getSelf().getTree();
    }

    @Override
    protected void onSideChanged() {

    }

    public void rebuildModel(ModelGraph rootModel) {

        // Building the root registers it in nodesByElement. Children are created through
        // createChildNode, which registers them too.
        this.rootNode = this.new CompositionTreeNode(null, rootModel.findLeaf());

        this.setModel(new DefaultTreeModel(this.rootNode));
    }

    /**
     * Drops the model and relation before clearing the nodes, so the tree no longer refers to
     * nodes that are being cleared.
     */
    public void clear(ModelGraph rootModel) {

        this.setModel(null);

        this.setRelation(null);

        if (this.rootNode != null) {

            this.rootNode.clearRecursive();
        }

        this.rootNode = null;

        this.nodesByElement.clear();
    }

    @Override
    public SelectableTreeNode getRootNode() {

        return this.rootNode;
    }

    @Override
    public void setSelectedRelation(HiNode element) {

        if (element == null) {

            this.setSelectionPath(null);

        } else {

            // Converts the element into a path of HiNodes, which the root then resolves to a
            // TreePath. If no tree path matches, the current selection is left unchanged.
            HiNode[] relative = element.getPathTo(element.getTree().findLeaf());

            TreePath path = this.rootNode.getPathTo(relative);

            if (path != null) {

                this.setSelectionPath(path);

                this.scrollPathToVisible(path);
            }
        }
    }

    @Override
    protected void applyRelation(Relationship relation) {

        if (this.rootNode != null) {

            this.markReachable(relation);
        }
    }

    /**
     * First sets every registered node visible when the relation is null and hidden otherwise.
     * Then, for each element on this side, it climbs the element's parents to the nearest one that
     * has a tree node, so an element whose node has not been created is shown through its closest
     * displayed ancestor.
     */
    private void markReachable(Relationship relation) {

        Iterator i = this.nodesByElement.values().iterator();

        while (i.hasNext()) {

            CompositionTree.CompositionTreeNode node = (CompositionTree.CompositionTreeNode) i.next();

            node.visible = relation == null;
        }

        if (relation != null) {

            i = relation.getNodeSet(this.getSide()).iterator();

            while (i.hasNext()) {

                HiNode element = (HiNode) i.next();

                HiNode e = element;

                while (e != null) {

                    CompositionTree.CompositionTreeNode node = (CompositionTree.CompositionTreeNode) this.nodesByElement.get(e);

                    if (node != null) {

                        // Mark ancestors visible until one that already is
                        boolean found = false;

                        // Climbing stops at the first ancestor that is already visible, because an
                        // earlier element marked it and everything above it. With elements a.b.c
                        // and a.b.d, the first marks c, b and a, and the second marks only d
                        // before stopping at b.
                        for (CompositionTree.CompositionTreeNode n = node; n != null && !found; n = (CompositionTree.CompositionTreeNode) n.getParent()) {

                            if (n.visible) {

                                found = true;

                            } else {

                                n.visible = true;
                            }
                        }
                        // Only the nearest mapped ancestor counts; higher elements are reached
                        // through the tree-parent loop above.
                        break;
                    }

                    e = e.getParent();
                }
            }
        }
    }

    private class CompositionTreeNode extends FilteredTreeNode implements SelectableTreeNode {

        private boolean visible;

        /**
         * A new node starts visible and registers itself in the outer tree's map, replacing any
         * earlier node for the same element.
         */
        public CompositionTreeNode(CompositionTree.CompositionTreeNode parent, HiNode element) {

            super(parent, element);

            this.visible = true;

            CompositionTree.this.nodesByElement.put(element, this);
        }

        @Override
        protected boolean includes(HiNode element) {

            return true;
        }

        @Override
        protected FilteredTreeNode createChildNode(FilteredTreeNode parent, HiNode element) {

            CompositionTree.CompositionTreeNode node = CompositionTree.this.new CompositionTreeNode((CompositionTree.CompositionTreeNode) parent, element);

            // Children are created on demand, so each new child takes the tree's current relation
            // at once instead of waiting for the next applyRelation.
            node.applyFilter(CompositionTree.this.getRelation());

            return node;
        }

        public boolean isSelectable() {

            return this.visible;
        }

        /**
         * With a relation, this node is visible if any node in the set for this side is its
         * element or lies below it; with no relation it is visible. The same test is then applied
         * to each child that has already been created.
         */
        private void applyFilter(Relationship relation) {

            if (relation != null) {

                this.visible = false;

                Iterator i = relation.getNodeSet(CompositionTree.this.getSide()).iterator();

                while (i.hasNext()) {

                    if (((HiNode) i.next()).isSelfOrDescendantOf(this.getSelf())) {

                        this.visible = true;

                        break;
                    }
                }

            } else {

                this.visible = true;
            }

            Iterator children = this.children.iterator();

            while (children.hasNext()) {

                Object o = children.next();

                if (o instanceof CompositionTree.CompositionTreeNode) {

                    ((CompositionTree.CompositionTreeNode) o).applyFilter(relation);
                }
            }
        }
    }
}
