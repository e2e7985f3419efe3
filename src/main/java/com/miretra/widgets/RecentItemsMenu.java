package com.miretra.widgets;

import javax.swing.JMenu;

import com.miretra.util.recent.RecentList;

/**
 * A menu section listing the items of a recent list; choosing one calls {@link #itemSelected}.
 */
public abstract class RecentItemsMenu extends HistoryMenu {

    /**
     * @param items the recent list shown
     * @param menu the menu the items go into
     * @param startIndex index of the first existing menu entry kept after the items
     */
    public RecentItemsMenu(RecentList items, JMenu menu, int startIndex) {
        super(items, menu, startIndex);
        // The items are listed as soon as the menu is built.
        rebuild(items);
    }

    public abstract void itemSelected(Object item);

    @Override
    public void select(Object value) {
        // Forwards a chosen entry to the subclass.
        itemSelected(value);
    }
}
