package com.miretra.widgets.actions;

import com.miretra.widgets.buttons.SelectionListener;

/**
 * Told of the value chosen in an {@link ActionGroup}.
 */
public interface ActionGroupListener extends SelectionListener {
}
