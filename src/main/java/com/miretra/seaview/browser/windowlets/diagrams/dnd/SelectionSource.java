package com.miretra.seaview.browser.windowlets.diagrams.dnd;

/**
 * A view whose single selected node can be dragged onto a layering diagram to map it there.
 */
public interface SelectionSource extends NodeDragSource {
}
