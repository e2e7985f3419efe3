package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.common.extensions.BrowserExtension;
import com.miretra.widgets.extensions.TableExtension;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * The extensions of a view's table. Each one is installed on the table as soon as both are known,
 * whichever comes first.
 */
class TableExtensions {

    private final List extensions = new ArrayList();

    private JTable table;

    /**
     * Extensions are kept in the order they are added.
     */
    void addExtension(Object extension) {
        extensions.add(extension);
        // Once the table is known, a new extension is installed right away.
        if (table != null) {
            install(extension);
        }
    }

    void setTable(JTable table) {
        // Installs every extension added so far. Calling this again installs them all once more on
        // the new table.
        this.table = table;
        for (int i = 0; i < extensions.size(); i++) {
            install(extensions.get(i));
        }
    }

    private void install(Object extension) {
        // An extension of neither type is kept but never installed.
        if (extension instanceof TableExtension) {
            ((TableExtension) extension).setTable(table);
        } else if (extension instanceof BrowserExtension) {
            ((BrowserExtension) extension).setTable(table);
        }
    }
}
