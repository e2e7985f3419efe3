package com.miretra.widgets.actions;

import com.miretra.widgets.buttons.ActionContext;

/**
 * Told of the item chosen in a menu, group or list of actions; it can drive radio groups and
 * action groups alike.
 */
public interface ItemSelectionListener extends RadioGroupConfig, ActionContext {
}
