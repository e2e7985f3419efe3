package com.miretra.widgets.providers;

import com.miretra.widgets.interaction.InteractionTarget;

/**
 * The provider that supplies the context menus of a window.
 */
public interface PopupProvider extends InteractionTarget {
}
