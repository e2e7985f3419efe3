package com.miretra.widgets.actions;

/**
 * Handles the switching of a toggle action; subclasses override toggled.
 */
public abstract class ToggleHandler extends ToggleListener {
}
