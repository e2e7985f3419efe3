/*
 * Exports a table from its popup menu: the chosen item finds the table the menu was opened on,
 * asks where to save, and writes the text that TableCopier makes from the table as UTF-8.
 */
package com.miretra.widgets.export;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import com.miretra.widgets.clipboard.TableCopier;

/**
 * A context menu item that saves the table the menu was opened on as a tab-separated text file.
 */
public class ExportMenuItem extends JMenuItem {

    public ExportMenuItem() {
        super("Export table...");
        addActionListener(e -> exportTable());
    }

    private void exportTable() {
        // The table is reached through the popup's invoker, so the item does nothing when it sits
        // outside a popup menu or the popup was opened on anything other than a JTable.
        Component invoker = getParent() instanceof JPopupMenu ? ((JPopupMenu) getParent()).getInvoker() : null;
        if (!(invoker instanceof JTable)) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("export.txt"));
        if (chooser.showSaveDialog(invoker) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The writer is closed even when writing fails, and any error shows in a dialog over the
        // table instead of propagating.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(chooser.getSelectedFile()), StandardCharsets.UTF_8)) {
            w.write(new TableCopier((JTable) invoker, "Export").getText());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(invoker, "Export failed: " + ex.getMessage(), "Export",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
