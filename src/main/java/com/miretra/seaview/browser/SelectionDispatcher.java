package com.miretra.seaview.browser;

import java.util.Collection;

/**
 * Hands each selected object to the sink method for its kind (node, edge, cell, link, ...).
 */
public final class SelectionDispatcher {

    /**
     * Only static use; never instantiated.
     */
    private SelectionDispatcher() {
    }

    public static void dispatch(Collection selection, SelectionSink sink) {
        // All routing by kind is done by SelectionSet.dispatch.
        SelectionSet.dispatch(selection, sink);
    }
}
