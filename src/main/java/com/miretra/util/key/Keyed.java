package com.miretra.util.key;

import com.miretra.util.graph.NodePayload;

/**
 * Implemented by objects that registries and maps look up by the value from getKey.
 */
public interface Keyed extends NodePayload {
    Object getKey();

    /** The text the object is shown and sorted by: its key as text unless the object says otherwise. */
    default String getLabel() {
        return String.valueOf(getKey());
    }
}
