package com.miretra.seaview.browser;

/**
 * An update of the browsed model, as handed to windowlets that repaint on it.
 */
public class BrowserUpdate extends BrowserEvent {

    public BrowserUpdate(int kind) {
        super(kind);
    }
}
