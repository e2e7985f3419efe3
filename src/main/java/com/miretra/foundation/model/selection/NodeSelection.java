package com.miretra.foundation.model.selection;

/**
 * The node selected as the subject of a levelized structure map: the key it was selected by and
 * whether the map is locked against edits.
 */
public class NodeSelection {

    /** The key the node was selected by. */
    public final Object key;

    /** Whether the map of the node may not be edited. */
    public final boolean locked;

    /**
     * Both values are fixed at construction, so a changed lock state needs a new selection.
     */
    public NodeSelection(Object key, boolean locked) {
        this.key = key;
        this.locked = locked;
    }
}
