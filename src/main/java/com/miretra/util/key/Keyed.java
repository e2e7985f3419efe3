package com.miretra.util.key;

import com.miretra.util.graph.NodePayload;

/**
 * Implemented by objects that registries and maps look up by the value from getKey.
 */
public interface Keyed extends NodePayload {
    Object getKey();
}
