package com.miretra.seaview.browser;

/**
 * Details of a model change handed to a windowlet that repaints.
 */
public class ChangeDetails extends BrowserEvent {

    public ChangeDetails(int kind) {
        super(kind);
    }
}
