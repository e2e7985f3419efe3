package com.miretra.seaview.browser;

/**
 * A decoration change that the graph views redraw on.
 */
public class DecorationEvent extends DecorationUpdate {

    /**
     * The kind is a set of BrowserEvent flags, usually DECORATION.
     */
    public DecorationEvent(int kind) {
        super(kind);
    }
}
