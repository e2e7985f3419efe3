package com.miretra.widgets;

import com.miretra.util.recent.RecentList;
import com.miretra.util.recent.RecentListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * A wrapper for a menu which lists the entries of a recent list.
 */
public abstract class HistoryMenu implements RecentListener {

    /**
     * @param recent the recent list to listen to
     * @param menu the menu to paint
     * @param startIndex the index of the first existing menu component which is
     * kept after the list items
     */
    public HistoryMenu(RecentList recent,
                       JMenu menu,
                       int startIndex) {
        this.menu = menu;

        // Components from startIndex to the end are captured once, here. They are kept after the
        // history items on every rebuild. Components before startIndex stay ahead of the history.
        for (int i = startIndex; i < menu.getMenuComponentCount(); i++) {
            trailingComponents.add(menu.getMenuComponent(i));
        }

        recent.addListener(this);
    }

    public abstract void select(Object value);

    public void rebuild(final RecentList recent) {
        SwingTasks.invokeLater(new Runnable() {
            public void run() {
                // Only the components this menu added earlier are removed, so the other menu
                // entries survive.
                for (Iterator i = addedItems.iterator(); i.hasNext(); ) {
                    menu.remove((Component) i.next());
                }

                addedItems.clear();

                // The list is read inside the posted runnable, so it reflects recent at run time,
                // not at call time.
                for (int i = 0; i < recent.size(); i++) {
                    // The separator is added only when the list is non-empty, just before the
                    // first entry.
                    if (i == 0) {
                        JSeparator sep = new JSeparator();
                        menu.add(sep);
                        addedItems.add(sep);
                    }

                    Object value = recent.get(i);

                    // Labels are numbered from 1, e.g. "1. value" for index 0.
                    HistoryAction action = new HistoryAction(i + 1, value);
                    JMenuItem item = menu.add(action);

                    addedItems.add(item);
                }

                //move the other menu items to the end
                for (Iterator j = trailingComponents.iterator(); j.hasNext(); ) {
                    Component component = (Component) j.next();

                    menu.remove(component);
                    menu.add(component);
                }
            }
        });
    }

    private class HistoryAction extends AbstractAction {

        HistoryAction(int index, Object value) {
            super(String.valueOf(index) + ". " + value);
            this.value = value;
        }

        public void actionPerformed(ActionEvent e) {
            select(value);
        }

        final Object value;

    }

    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------

    private final JMenu menu;
    private final List addedItems = new ArrayList();
    private final List trailingComponents = new ArrayList();

}
