package com.miretra.seaview.browser;

/**
 * Something whose current selection can be read as a HiSelection.
 */
public interface HiSelectionSource {

    /**
     * This is the selection as it stands now, expressed as a HiSelection.
     */
    HiSelection getHiSelection();
}
