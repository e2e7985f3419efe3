package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;

/**
 * A code map edit that runs a restructuring command when the layering model processes it and
 * records the nodes it affected (in getAffectedNodes). Only edits that override changesModel count
 * as changing the model.
 */
public abstract class CodeMapCommand extends CodemapAction {

    protected CodeMapCommand(Grid grid) {
        super(grid);
    }

    /**
     * Defaults for all commands; a subclass overrides them to report a long-running step or shown
     * hidden items.
     */
    public boolean isLongRunning() {
        return false;
    }

    public boolean revealsHidden() {
        return false;
    }
}
