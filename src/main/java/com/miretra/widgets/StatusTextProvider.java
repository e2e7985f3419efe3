package com.miretra.widgets;

/**
 * Supplies the text a status bar shows for the current selection.
 */
public interface StatusTextProvider {

    /**
     * Called for the current selection; the result is shown as the status text.
     */
    String getStatusText();
}
