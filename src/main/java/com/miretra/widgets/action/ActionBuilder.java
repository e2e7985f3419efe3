package com.miretra.widgets.action;

import com.miretra.widgets.actions.WidgetFactory;

/**
 * Builds a window's menus and toolbar buttons from its actions.
 */
public class ActionBuilder extends WidgetFactory {
}
