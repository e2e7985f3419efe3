package com.miretra.seaview.browser;

/**
 * A change of the graph's view options, handed to the controls that follow them.
 */
public class ViewOptions extends BrowserEvent {

    /**
     * The kind is passed to BrowserEvent unchanged.
     */
    public ViewOptions(int kind) {
        super(kind);
    }
}
