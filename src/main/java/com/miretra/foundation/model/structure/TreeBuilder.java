package com.miretra.foundation.model.structure;

import com.miretra.foundation.model.ModelGraph;

/**
 * Builds the structure (the tree of grouping nodes) of a model.
 */
public interface TreeBuilder {

    /**
     * StructureBuilder.apply calls this with the model to build into.
     */
    void build(ModelGraph model);
}
