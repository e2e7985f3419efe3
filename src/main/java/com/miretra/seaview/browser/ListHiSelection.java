package com.miretra.seaview.browser;

import java.util.List;

/**
 * A HiSelection of the given nodes.
 */
public class ListHiSelection extends SelectionSet {

    /**
     * The given nodes become the contents of the selection.
     */
    public ListHiSelection(List nodes) {
        super(nodes);
    }
}
