package com.miretra.widgets.buttons;

/**
 * The context a group of actions reports to: it is told which of the group's values was chosen.
 */
public interface ActionContext extends SelectionListener {
}
