package com.miretra.seaview.browser;

/**
 * A change of the options of the hierarchical view (HiView) that a browser shows.
 */
public class ViewChange extends BrowserEvent {

    /**
     * The kind is passed to BrowserEvent unchanged.
     */
    public ViewChange(int kind) {
        super(kind);
    }
}
