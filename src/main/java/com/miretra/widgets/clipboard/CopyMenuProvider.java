package com.miretra.widgets.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.MenuProvider;

/**
 * Adds "Copy" to context menus: it copies the names of the items the menu was opened on. For a
 * table it also binds the copy key to copying the selected rows.
 */
public class CopyMenuProvider implements MenuProvider {

    @Override
    public void addCopyItems(JPopupMenu menu, InteractionEvent event) {
        final Object subject = event.getSubject();
        // A menu opened on nothing gets no Copy item.
        if (subject == null) {
            return;
        }
        JMenuItem item = new JMenuItem("Copy");
        // The text is built when the item is chosen, not when the menu opens.
        item.addActionListener(e -> copyText(textOf(subject)));
        menu.add(item);
    }

    /** Lets the copy key (Ctrl/Cmd+C) copy the table's selected rows. */
    public void installListener(final JTable table) {
        // The menu shortcut mask is Ctrl on most platforms and Cmd on macOS.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        // The key is bound only while the table has focus, so it still reaches other components
        // otherwise.
        table.getInputMap(JComponent.WHEN_FOCUSED).put(copy, "copy-rows");
        table.getActionMap().put("copy-rows", new AbstractAction("Copy") {
            public void actionPerformed(ActionEvent e) {
                // A new copier is made each time, so it reads the selection as it is at the key
                // press.
                new TableCopier(table, "Copy").copy();
            }
        });
    }

    /** One line per item for arrays and collections, else the item's text. */
    private static String textOf(Object subject) {
        // Arrays and collections give one line per element; any other object gives a single line.
        Object[] items = subject instanceof Object[] ? (Object[]) subject
                : subject instanceof Collection ? ((Collection<?>) subject).toArray() : new Object[] {subject};
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            // The newline goes only between items, never after the last. A null element appears as
            // "null", and an empty array or collection gives "".
            sb.append(sb.length() > 0 ? "\n" : "").append(o);
        }
        return sb.toString();
    }

    private static void copyText(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }
}
