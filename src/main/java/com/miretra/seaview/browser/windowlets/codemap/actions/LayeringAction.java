package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;

import java.util.List;

/**
 * Base for codemap entries that change the model when navigated. They are never enabled, have no
 * owner, and their model is the grid passed in.
 */
public abstract class LayeringAction extends LayeringEntry {

    protected final Grid parent;

    /** Set when the entry finished without changing anything (cancelled or nothing applied). */
    protected boolean done = false;

    public LayeringAction(Grid parent) {

        this.parent = parent;
    }

    public boolean isEnabled() {

        return false;
    }

    public boolean isNewEntry() {

        return false;
    }

    public boolean isCreatable() {

        return true;
    }

    public LayeringItem getOwner() {

        return null;
    }

    public Grid getModel() {

        return parent;
    }

    public boolean isUndoable() {

        return true;
    }

    public boolean isRecordable() {

        return true;
    }

    public boolean isVoid() {

        return done;
    }

    /** Carries out the entry; by default it lists the parent grid's entries. */
    public void perform() {

        addChildren();
    }

    /** Navigating to the entry performs it. */
    public void navigate() {

        perform();
    }

    /**
     * Adds every entry of the parent grid to this entry's items, whether or not anything changed.
     */
    protected void addChildren() {

        getItems().addAll(parent.getCellList(true, true));
    }
}
