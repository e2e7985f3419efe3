package com.miretra.seaview.browser;

/**
 * A change of the project's decorations (tags, filters, logical modules), fired to project listeners.
 */
public class DecorationUpdate extends BrowserEvent {

    /**
     * The kind is a set of BrowserEvent flags passed unchanged to BrowserEvent.
     */
    public DecorationUpdate(int kind) {
        super(kind);
    }
}
