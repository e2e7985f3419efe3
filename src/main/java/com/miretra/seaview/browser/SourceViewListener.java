package com.miretra.seaview.browser;

/**
 * A source viewer that the SourceViewerManager hands source requests to and shows or hides.
 */
public interface SourceViewListener {

    /** Shows the source that the request resolved. */
    void handleRequest(SourceViewerManager.SourceViewRequest request);

    /**
     * Called by the manager to show or hide this viewer.
     */
    void setVisible(boolean visible);
}
