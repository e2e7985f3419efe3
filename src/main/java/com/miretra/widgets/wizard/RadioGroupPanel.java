package com.miretra.widgets.wizard;

import com.miretra.logging.HeadwayLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A WizardPanel that contains a group of radio buttons.
 *
 */
public abstract class RadioGroupPanel extends WizardPanel {

    /**
     * Holds the JRadioButtons in the order addOption was called. The index of an option is its
     * position in this list.
     */
    private final List options = new ArrayList();

    /**
     * The vertical gap between rows, passed to addRow for each option.
     */
    protected int gap = 10;

    /**
     * Constructor for a <code>RadioGroupPanel</code> object.
     */
    public RadioGroupPanel() {
        super(true);
    }

    protected void buildDefault() {
        buildLayout(null);
    }

    /**
     * Call only after every addOption call. getOption(0) throws if no options were added. Each
     * call builds a new ButtonGroup and adds components again, so it is meant to be called once.
     */
    protected void buildLayout(Component south) {
        Box p = Box.createVerticalBox();
        ButtonGroup buttonGroup = new ButtonGroup();
        for (int i = 0; i < options.size(); i++) {
            JRadioButton rb = getOption(i);
            buttonGroup.add(rb);
            addRow(p, new Object[]{rb, null}, gap);
        }

        setLayout(new BorderLayout());
        add(p, BorderLayout.NORTH);

        if (south != null) {
            add(south, BorderLayout.SOUTH);
        }

        // The first option starts selected, so getSelectedIndex never returns -1 right after the
        // layout is built.
        getOption(0).setSelected(true);
    }

    /**
     * Adds a radio button option to the <code>List</code> of options.
     *
     * @param key the action key of the option
     * @param title the title of the option
     * @param description the description of the option
     */
    protected void addOption(String key, String title, String description) {
        // The title is shown in bold and the description below it. Neither is HTML-escaped.
        StringBuffer s = new StringBuffer("<html>");
        s.append("<b>").append(title).append("</b><br>").append(description);
        JRadioButton rb = new JRadioButton(s.toString());
        rb.setActionCommand(key);
        rb.setVerticalTextPosition(JRadioButton.TOP);
        rb.setFocusPainted(false);
        rb.setSelected(false);
        options.add(rb);
    }

    /**
     * Gets the number of options.
     *
     * @return the number of options
     */
    public int getOptionCount() {
        return options.size();
    }

    /**
     * Gets the indexed option.
     *
     * @param i the index of the option
     * @return the radio button of the option
     */
    public JRadioButton getOption(int i) {
        return (JRadioButton) options.get(i);
    }

    /**
     * Selects the option by its action key.
     *
     * @param key the action key of the option
     */
    public void selectByKey(String key) {
        for (int i = 0; i < getOptionCount(); i++) {
            // The first option whose key matches is selected. An unknown key only logs a warning,
            // and the selection stays as it was. A null key throws.
            if (getOption(i).getActionCommand().equals(key)) {
                getOption(i).setSelected(true);
                return;
            }
        }
        HeadwayLogger.warning(" Unknown radio key " + key);
    }

    /**
     * Selects the indexed option.
     *
     * @param i the index
     */
    public void selectIndex(int i) {
        getOption(i).setSelected(true);
    }

    /**
     * Gets the key of the currently selected radio button.
     *
     * @return the selected option's key
     */
    public String getSelectedKey() {
        // Returns null when no option is selected, for example before the layout is built.
        for (int i = 0; i < getOptionCount(); i++) {
            if (getOption(i).isSelected()) {
                return getOption(i).getActionCommand();
            }
        }
        return null;
    }

    /**
     * Gets the index of the currently selected radio button.
     *
     * @return the selected option's index
     */
    public int getSelectedIndex() {
        for (int i = 0; i < getOptionCount(); i++) {
            if (getOption(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }


}
