package com.miretra.seaview.browser.windowlets.composition;

/**
 * An entry of the composition views that sits at a depth (level) of the hierarchy.
 */
public class ClusterNode {

    /** The level, 0 being the leaf level. */
    public final int depth;

    /**
     * Depth is fixed once built; Slice passes its level here.
     */
    public ClusterNode(int depth) {
        this.depth = depth;
    }
}
