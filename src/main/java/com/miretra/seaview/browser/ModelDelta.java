package com.miretra.seaview.browser;

/**
 * What changed in the model since a windowlet last painted.
 */
public class ModelDelta extends BrowserEvent {

    public ModelDelta(int kind) {
        super(kind);
    }
}
