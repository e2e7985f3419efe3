package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 *  <code>WizardPanel</code> that consists of 2 radio buttons and an optional note label. Each of the radio has a title and description.
 *  The description is shown in html form.
 *
 */
public abstract class TwoOptionPanel extends WizardPanel implements ActionListener {

    /**
     * Index 0 is the first option and index 1 the second; isFirstSelected and setFirstSelected
     * rely on that order.
     */
    private final JRadioButton[] radioButtons = new JRadioButton[2];

    /**
     *  The box that contains all the radio buttons
     */

    protected Box buttonBox;

    /**
     *  Creates a new <code>TwoOptionPanel</code> with titles and descriptions for the 2 radio buttons. If passed, the note label will appear at the
     *  bottom of the panel.
     *
     *@param t1    First title
     *@param d1    First description
     *@param t2    Second title
     *@param d2    Second description
     *@param note  Optional note
     */
    public TwoOptionPanel(String t1, String d1, String t2, String d2, String note) {
        super(true);

        setLayout(new BorderLayout());

        radioButtons[0] = new HtmlRadioButton(t1, d1);
        radioButtons[1] = new HtmlRadioButton(t2, d2);

        ButtonGroup grp = new ButtonGroup();
        buttonBox = Box.createVerticalBox();

        // Both buttons join one ButtonGroup, so selecting one deselects the other. A 10-pixel
        // strut is placed only before the second button.
        for (int i = 0; i < 2; i++) {
            grp.add(radioButtons[i]);
            if (i == 1) {
                buttonBox.add(Box.createVerticalStrut(10));
            }
            buttonBox.add(radioButtons[i]);

            radioButtons[i].addActionListener(this);
        }
        // The first option starts selected, so isFirstSelected() is true until the user or
        // setFirstSelected changes it.
        radioButtons[0].setSelected(true);

        add(buttonBox, BorderLayout.NORTH);

        // bottom note component
        if (note != null) {
            add(new JLabel(note), BorderLayout.SOUTH);
        }

        // Called once the first button is selected, so the initial state reflects that selection.
        refreshState();
    }

    public boolean isFirstSelected() {
        return radioButtons[0].isSelected();
    }

    public void setFirstSelected(boolean b) {
        if (b != isFirstSelected()) {
            // true selects button 0 and false selects button 1. The group deselects the other one,
            // and no action event is fired, so refreshState is called here.
            radioButtons[b ? 0 : 1].setSelected(true);
            refreshState();
        }
    }

    @Override
    public String getIncompleteReason() {
        return null;
    }

    public void onActivate() {
    }

    /**
     * Handles clicks on either radio button.
     */
    public void actionPerformed(ActionEvent e) {
        refreshState();
    }

    public static class HtmlRadioButton extends JRadioButton {
        public HtmlRadioButton(String title, String descr) {
            // The title and description are joined with a line break in HTML. Neither string is
            // escaped, so markup in them is rendered.
            super("<html>" + title + "<br>" + descr);
            setVerticalTextPosition(JRadioButton.TOP);
        }

        /**
         * Always reports no focus, so the look and feel never paints a focus indicator on these
         * buttons.
         */
        @Override
        public boolean hasFocus() {
            return false;
        }
    }


}
