package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.SelectionSet;

/**
 * Shared selection values for windowlets.
 */
public final class Selections {

    private Selections() {
    }

    /** A new empty selection. */
    public static HiSelection empty() {
        // A new instance on each call, never shared between callers.
        return new SelectionSet();
    }
}
