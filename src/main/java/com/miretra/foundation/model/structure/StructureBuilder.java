package com.miretra.foundation.model.structure;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;

/**
 * Applies a structure to a model through a tree builder, and makes the keys of the nodes it adds.
 */
public abstract class StructureBuilder {

    protected final TreeBuilder builder;

    protected StructureBuilder(TreeBuilder builder) {
        this.builder = builder;
    }

    /** Builds the structure into the model. */
    public void apply(ModelGraph model) {
        // All building is done by the tree builder given at construction.
        builder.build(model);
    }

    /** The key of a node with this name under the given parent. */
    public Object createKey(HiNode parent, String name) {
        // Keys depend only on the parent key and the name, so building again gives equal keys.
        return new BuilderKey(parent.getKey(), name);
    }
}
