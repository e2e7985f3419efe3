package com.miretra.widgets.popup;

import com.miretra.widgets.interaction.PopupMenuBuilder;

/**
 * One of the factories that together build a context menu, each adding its group of items.
 */
public interface PopupMenuFactory extends PopupMenuBuilder {
}
