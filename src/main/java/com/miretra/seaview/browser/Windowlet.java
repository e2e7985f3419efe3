package com.miretra.seaview.browser;

import javax.swing.JComponent;

/**
 * A view docked in a browser: it has a title, a content panel and a current selection.
 */
public interface Windowlet extends HiSelectionSource {

    String getTitle();

    /**
     * The panel the browser docks for this view.
     */
    JComponent getContentPanel();
}
