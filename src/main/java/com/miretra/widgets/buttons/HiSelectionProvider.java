package com.miretra.widgets.buttons;

import com.miretra.seaview.browser.HiSelection;

/**
 * Supplies the current selection of model items, and hears the choices made in its groups.
 */
public interface HiSelectionProvider extends SelectionListener {

    /**
     * The current selection of model items, as a HiSelection.
     */
    HiSelection getHiSelection();
}
