package com.miretra.seaview.browser;

import java.util.List;

/**
 * The items selected in a list or diagram view, as a HiSelection.
 */
public class ListSelection extends SelectionSet {

    /**
     * The view's selected items are wrapped as they are given.
     */
    public ListSelection(List selection) {
        super(selection);
    }
}
