package com.miretra.foundation.model;

/**
 * Finds a given node again in a (possibly different) model.
 */
public interface NodeLocator {

    /** The matching node in the given model, or null if it has none. */
    HiNode resolve(ModelGraph structure);

    /** Same as {@link #resolve(ModelGraph)}. */
    default HiNode locate(ModelGraph structure) {
        // Returns null, as resolve does, when the model has no match.
        return resolve(structure);
    }
}
