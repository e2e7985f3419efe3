package com.miretra.tools.build;

import com.miretra.widgets.chooser.FileChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A text field showing the build configuration file, with a button that picks it with the chooser. */
public class ConfigFileField extends JPanel {

    private final FileChooser chooser;
    private final JTextField text = new JTextField(30);

    public ConfigFileField(FileChooser chooser) {
        super(new BorderLayout(4, 0));
        this.chooser = chooser;
        // Read-only, so the path changes only through the chooser or setFile.
        text.setEditable(false);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File f = ConfigFileField.this.chooser.showDialog(ConfigFileField.this, "Configuration file");
                // A null result leaves the shown path as it was.
                if (f != null)
                    text.setText(f.getAbsolutePath());
            }
        });
        add(text, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
    }

    /** A writable field picks a file to save to, and asks before replacing one. */
    public void setWritable(boolean writable) {
        // Save mode and overwrite confirmation always switch together.
        chooser.setSaveMode(writable);
        chooser.setConfirmOverwrite(writable);
    }

    /** Shows the file and makes it the chooser's selection. */
    public void setFile(File file) {
        // A null file clears the text.
        chooser.setSelectedFile(file);
        text.setText(file == null ? "" : file.getAbsolutePath());
    }
}
