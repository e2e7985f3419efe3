/*
 * Pairs an editable path field with a browse button over a RecentFileChooser. The field's text is
 * the value: getFile reads it, setFile and refresh write it, and every document edit, typed or
 * set, goes to the change listeners. Browsing seeds the chooser from the typed path, and only a
 * chosen file is written back, through refresh.
 */
package com.miretra.widgets.filechooser;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field holding a file path, with a button that picks the file through a
 * {@link RecentFileChooser}. Change listeners hear every change of the path.
 */
public class FileChooserField extends JPanel {

    private final RecentFileChooser chooser;
    private final JTextField pathField = new JTextField(30);
    private final JButton browseButton = new JButton("Browse...");
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    /**
     * Used as the dialog title on each browse; setDialogTitle and setPrompt both replace it.
     */
    private String dialogTitle = "Choose file";

    public FileChooserField(RecentFileChooser chooser) {
        super(new BorderLayout(5, 0));
        this.chooser = chooser;
        add(pathField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
        browseButton.addActionListener(e -> browse());
        pathField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                fireChanged();
            }
        });
        // Seeds the field from the chooser's current selection; no listener can be registered yet,
        // so this document event reaches none.
        refresh();
    }

    public RecentFileChooser getChooser() {
        return chooser;
    }

    /** The file named in the field, or null when it is empty. */
    public File getFile() {
        // Whitespace-only text counts as empty and gives null; a relative text such as "a.txt"
        // gives a relative File.
        String text = pathField.getText().trim();
        return text.length() == 0 ? null : new File(text);
    }

    public File getSelectedFile() {
        return getFile();
    }

    public void setFile(String path) {
        // setText replaces the document content, so listeners may hear a removal and then an
        // insertion for one call.
        pathField.setText(path == null ? "" : path);
    }

    /** Shows the chooser's selected file in the field. */
    public void refresh() {
        File f = chooser.getSelectedFile();
        setFile(f == null ? null : f.getAbsolutePath());
    }

    public void setDialogTitle(String title) {
        this.dialogTitle = title;
    }

    public void setPrompt(String prompt) {
        setDialogTitle(prompt);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    private void browse() {
        File current = getFile();
        if (current != null) {
            chooser.setSelectedFile(current);
            // A bare name like "a.txt" has no parent, so the chooser keeps its own folder.
            if (current.getParentFile() != null) {
                chooser.setCurrentDirectory(current.getParentFile());
            }
        }
        File chosen = chooser.showDialog(this, dialogTitle);
        // Null means the dialog gave no file, and the field keeps its text.
        if (chosen != null) {
            chooser.setSelectedFile(chosen);
            refresh();
        }
    }

    private void fireChanged() {
        ChangeEvent ev = new ChangeEvent(this);
        // Iterates over a copy so that a listener may add listeners while being notified without
        // disturbing this loop.
        for (ChangeListener l : new ArrayList<ChangeListener>(listeners)) {
            l.stateChanged(ev);
        }
    }
}
