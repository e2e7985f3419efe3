package com.miretra.foundation.model.group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A group of model nodes selected or listed together.
 */
public class NodeGroup {

    public final List nodes;

    public NodeGroup(Collection nodes) {
        // Copies the collection, so later changes to the argument do not show, and the list is
        // read-only.
        this.nodes = Collections.unmodifiableList(new ArrayList(nodes));
    }
}
