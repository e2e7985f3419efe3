package com.miretra.seaview.browser;

/**
 * An update of the model that a diagram viewer shows.
 */
public class ModelUpdate extends BrowserEvent {

    public ModelUpdate(int kind) {
        super(kind);
    }
}
