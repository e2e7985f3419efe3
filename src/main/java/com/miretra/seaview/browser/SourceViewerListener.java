/*
 * Receives selection events from SourceSelectionHub: a changed, reloaded or updated selection, or
 * a node chosen within it.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.model.HiNode;

public interface SourceViewerListener {
    void selectionChanged(SourceSelection sel);

    void selectionReloaded(SourceSelection sel);

    void nodeSelected(SourceSelection sel, HiNode node, int y);

    void selectionUpdated(SourceSelection sel);
}
