package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A code map edit that runs a restructuring command when the layering model processes it and
 * records the nodes it affected.
 */
public abstract class CodeMapCommand extends LayeringEntry {

    private final Grid grid;

    private final ArrayList affectedNodes = new ArrayList();

    /** Set by a command that failed or that the user cancelled. */
    protected boolean cancelled = false;

    protected CodeMapCommand(Grid grid) {
        this.grid = grid;
    }

    /** Carries out the command. */
    public abstract void execute();

    @Override
    public boolean isNewEntry() {
        return false;
    }

    @Override
    public Grid getModel() {
        return grid;
    }

    @Override
    public void navigate() {
        execute();
    }

    public ArrayList getAffectedNodes() {
        return affectedNodes;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean changesModel() {
        return false;
    }

    public boolean keepsSelection() {
        return true;
    }

    public boolean isLongRunning() {
        return false;
    }

    public boolean revealsHidden() {
        return false;
    }

    public boolean needsFullRefresh() {
        return true;
    }
}
