package com.miretra.seaview.browser.common;

import com.miretra.widgets.interaction.InteractionTarget;

/**
 * Supplies the context menus of a graph view's items.
 */
public interface ContextSource extends InteractionTarget {
}
