package com.miretra.widgets;

/**
 * Told when the user presses the mouse on a view.
 */
public interface PressListener {

    /**
     * Called once per press; no event is passed.
     */
    void onPress();
}
