/*
 * Gives model nodes levels: the nodes behind the keyed graph's nodes start at 0, and each ancestor
 * gets one more than its highest child level. Levels are stored as node properties keyed by this
 * calculator instance, so separate calculators keep separate levels. LevelSlicer tests nodes
 * against a single level.
 */
package com.miretra.foundation.model;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.logging.HeadwayLogger;

/**
 * Assigns levels to the nodes of a model, counting upwards from the nodes
 * of a keyed graph.
 */
public class LevelCalculator {

    /**
     * Integer.MIN_VALUE sorts below every real level.
     */
    private static final int UNSET = Integer.MIN_VALUE;
    private final Graph graph;
    private int maxLevel = 0;

    public LevelCalculator(ModelGraph model, GraphKey key) {
        graph = model.getGraphNode(key, true);
        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            HiNode hn = (HiNode)nc.nextNode().data;
            setLevel(hn, 0);
            propagate(hn, 0);
        }
    }

    private void propagate(HiNode hn, int level) {
        HiNode parent = hn.getParent();
        if (null != parent) {
            int plevel = getLevel(parent);
            int newlevel = level + 1;
            // Only rising levels are pushed upwards. Take leaf A under P, and leaf B under C under
            // P. From A, P gets level 1. From B, C gets 1 and P then rises to 2. The climb stops
            // at any ancestor that already has that level or a higher one.
            if (plevel == UNSET || plevel < newlevel) {
                setLevel(parent, newlevel);
                maxLevel = Math.max(maxLevel, newlevel);
                propagate(parent, newlevel);
            }
        }
    }

    private void setLevel(HiNode hn, int level) {
        hn.setProperty(this, new Integer(level));
    }

    public int getLevel(HiNode hn) {
        Integer level = (Integer)hn.getProperty(this);

        return level == null ? UNSET : level.intValue();
    }

    /**
     * Finds looking upwards the ancestor (including given node) at a
     * given level.
     * @return the ancestor, or <code>null</code> if there is none.
     */
    public HiNode findAncestor(HiNode node, int level) {
        if (node == null)
            return null;
        else if (getLevel(node) == level)
            return node;
        else
            return findAncestor(node.getParent(), level);
    }

    /**
     * Returns a node test for levels using this calculator.
     */
    public LevelSlicer slicer(int level) {
        return new LevelSlicer(level);
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public class LevelSlicer extends NodeTest {
        final int level;

        LevelSlicer(int level) {
            this.level = level;
        }

        public boolean matches(HiNode hn) {
            return isParentOf(hn, null);
        }

        @Override
        protected boolean isParentOf(HiNode node, HiNode ignore) {
            // Nodes at the slice level match and higher ones don't. A lower node matches only when
            // its parent is above the level. For example, with a slice at 2, a node at 1 whose
            // parent is at 3 matches.
            int mylevel = getLevel(node);
            if (mylevel == this.level)
                return true;
            else if (mylevel > this.level)
                return false;
            else {
                // A parentless node below the level can't be rolled up, so it is logged and
                // rejected.
                if (node.getParent() == null) {
                    HeadwayLogger.info("Logic error in HiLeveller slicer "
                                            + "rollup on node " + node + " with level "
                                            + this.level);
                    return false;
                }
                else
                    return getLevel(node.getParent()) > this.level;
            }
        }

    }

}
