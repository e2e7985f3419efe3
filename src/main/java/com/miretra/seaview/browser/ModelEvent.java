package com.miretra.seaview.browser;

/**
 * A selection or change event of the browsed model.
 */
public class ModelEvent extends BrowserEvent {

    public ModelEvent(int kind) {
        super(kind);
    }
}
