package com.miretra.seaview.browser;

/**
 * The type of a model change handed to a windowlet.
 */
public class ChangeType extends BrowserEvent {

    /**
     * The kind is a set of BrowserEvent flags, such as STRUCTURE | CONTENT.
     */
    public ChangeType(int kind) {
        super(kind);
    }
}
