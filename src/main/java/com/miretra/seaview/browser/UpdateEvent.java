package com.miretra.seaview.browser;

/**
 * An update of the model that the hierarchy and level views repaint on.
 */
public class UpdateEvent extends BrowserEvent {

    public UpdateEvent(int kind) {
        super(kind);
    }
}
