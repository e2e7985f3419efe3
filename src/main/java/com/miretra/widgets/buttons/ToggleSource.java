package com.miretra.widgets.buttons;

/**
 * A source of toggle and option buttons; it hears which option of its groups was chosen.
 */
public interface ToggleSource extends SelectionListener {
}
