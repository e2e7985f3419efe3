package com.miretra.seaview.browser;

import com.miretra.foundation.layering.LayeringModel;

import java.util.Map;

/**
 * Map nodes of grids that are generated from the model rather than drawn by the user.
 */
public final class GridMapNodes {

    /**
     * This class only holds the nested interface and is never instantiated.
     */
    private GridMapNodes() {
    }

    /**
     * The map node of a generated grid: the layering model it was generated for and, by pattern
     * node, the cell generated for it, so that a regeneration can reuse cells.
     */
    /** The top grid of a generated map: its layering model and the cells of its nodes. */
    public interface GeneratedMapNode {

        LayeringModel getLayeringModel();

        /**
         * This is a raw map, so callers cast keys to pattern nodes and values to cells.
         */
        Map getCellMap();
    }
}
