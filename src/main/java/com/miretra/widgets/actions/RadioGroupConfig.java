package com.miretra.widgets.actions;

import com.miretra.widgets.buttons.SelectionListener;

/**
 * What a {@link RadioGroup} is set up with: the party told of the value chosen in it.
 */
public interface RadioGroupConfig extends SelectionListener {
}
