/*
 * Builds a two-column grid form with one label and one text field per caption, and reads or writes
 * each field by its caption's index.
 */
package com.miretra.widgets.forms;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A form of labelled pattern fields, one row per caption (e.g. the pattern to match and the
 * pattern to apply).
 */
public class PatternPanel extends JPanel {

    private final List<JLabel> labels = new ArrayList<JLabel>();
    private final List<JTextField> fields = new ArrayList<JTextField>();

    public PatternPanel(String... captions) {
        super(new GridBagLayout());
        // One constraints object is reused for every cell; GridBagLayout copies it on each add, so
        // later changes do not alter cells already added.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < captions.length; i++) {
            JLabel label = new JLabel(captions[i]);
            JTextField field = new JTextField(30);
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            add(label, c);
            c.gridx = 1;
            // Only the field column takes extra width, so labels keep their natural size.
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            add(field, c);
            labels.add(label);
            fields.add(field);
        }
    }

    public JLabel getLabel(int index) {
        return labels.get(index);
    }

    public String getText(int index) {
        // Trimmed on read but not on write; an index outside the captions throws
        // IndexOutOfBoundsException.
        return fields.get(index).getText().trim();
    }

    public void setText(int index, String text) {
        fields.get(index).setText(text);
    }
}
