package com.miretra.seaview.browser;

/**
 * How the browsed model is currently shown: flattened into one level and/or sliced into levels.
 */
public class BrowseState {

    private final boolean flat;

    private final boolean sliced;

    /**
     * The two flags are independent, so a state can be both flat and sliced.
     */
    public BrowseState(boolean flat, boolean sliced) {
        this.flat = flat;
        this.sliced = sliced;
    }

    public boolean isFlat() {
        return flat;
    }

    public boolean isSliced() {
        return sliced;
    }
}
