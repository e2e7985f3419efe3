package com.miretra.widgets.actions;

import javax.swing.Icon;

/**
 * An item shown in a list or combo box by its icon alone.
 */
public interface IconItem {

    /**
     * The icon that stands for the item in place of any text.
     */
    Icon getIcon();
}
