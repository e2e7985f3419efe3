package com.miretra.foundation.graph.layering;

import com.miretra.util.key.StringKey;

/**
 * Payload of a dummy node: a node added to carry an edge across a layer it skips.
 */
public class DummyKey extends StringKey {

    public DummyKey(int id) {
        // The text is "Dummy " followed by the id, so id 3 gives "Dummy 3".
        super("Dummy " + id);
    }
}
