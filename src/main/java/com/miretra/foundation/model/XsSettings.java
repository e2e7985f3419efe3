package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;

/**
 * The excess-complexity (XS) settings of a model: they sort dependencies into categories, each
 * with a name.
 */
public interface XsSettings {

    int getCategory(Edge edge);

    /**
     * Names a category as returned by getCategory.
     */
    String getName(int category);
}
