package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.seaview.browser.Browser;

import java.util.List;

/**
 * Renames the single selected code map cell, asking the user for the new name.
 */
public class RenameAction extends RenameCommand {

    /**
     * Adds no behaviour; everything comes from RenameCommand.
     */
    public RenameAction(Browser browser, List items, Grid grid) {
        super(browser, items, grid);
    }
}
