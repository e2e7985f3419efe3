package com.miretra.widgets.actions;

/**
 * The code an action calls back when it is chosen; subclasses override perform.
 */
public abstract class ActionCallback extends ActionHandler {
}
