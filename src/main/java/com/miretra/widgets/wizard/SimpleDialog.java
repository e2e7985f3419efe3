package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 *  Wizard dialog that launches a session asking the user to complete a form. There are 2 buttons at the bottom,
 *  "OK" and "Cancel".<br>
 *  Construction requires a single <code>WizardPanel</code>. The OK button is disabled automatically whenever the supplied panel is incomplete,
 *  and vice versa - it enables itself only when the panel is complete. The panel provides the title and description.
 *<p>
 * If the panel's description is null, no description header is shown.
 */

public class SimpleDialog extends BaseWizardDialog {


    public SimpleDialog(JFrame frame, WizardPanel panel) {
        this(frame, panel, true);
    }

    public SimpleDialog(JFrame frame, WizardPanel panel, boolean showOkButton) {
        this(frame, panel, showOkButton, "Cancel");
    }

    /**
     *  Constructor for a <code>SimpleDialog</code>
     *
     *@param frame          Parent frame
     *@param panel          The form to wrap in a dialog box
     *@param showOkButton   whether the Enter key triggers the OK action
     *@param leftButtonName Name of the cancel button
     */
    private SimpleDialog(JFrame frame, WizardPanel panel, boolean showOkButton, String leftButtonName) {

        super(frame);

        // page is a final field read by the actions and panelChanged, so it is assigned before
        // anything can call them.
        page = panel;

        okAction = new OkAction();
        cancelAction = new CancelAction(leftButtonName);

        // The panel needs its dialog back-reference before it is added or measured.
        page.dialog = this;

        setTitle(panel.getTitle());

        JPanel pDescription = null;
        if (panel.getDescription() != null) {
            pDescription = new JPanel(new BorderLayout());
            pDescription.setBackground(Color.WHITE);

            JLabel l = new JLabel();
            l.setBorder(BorderFactory.createEmptyBorder(0,10,10,3));
            l.setAlignmentY(TOP_ALIGNMENT);

            int minHeight = 80;
            int extraGrowth = 0;
            // getWidth() is probably still zero here, because the dialog has not been sized yet.
            // For heights below 80 the description does not grow. For example, 120 adds 40 pixels
            // to the header and the dialog.
            int preferredHeight = panel.measureHeight(l, getWidth() - 20);

            if (preferredHeight < minHeight) {
                extraGrowth = 0;
            } else {
                extraGrowth = preferredHeight - minHeight;
            }

            l.setText("<html>" + panel.getDescription());
            pDescription.add(l, BorderLayout.CENTER);
            pDescription.add(new JSeparator(), BorderLayout.SOUTH);

            // Header height is 100 plus any growth. Example: a preferred height of 120 gives 100 +
            // 40 = 140.
            pDescription.setPreferredSize(new Dimension(540, 100 + extraGrowth));
            growBy(0, extraGrowth);
        }

        // The buttons get their names from the actions: the OK button uses okAction and the Cancel
        // button uses cancelAction with leftButtonName.
        JButton leftButton = new JButton(okAction);
        JButton rightButton = new JButton(cancelAction);
        rightButton.setMnemonic(KeyEvent.VK_ESCAPE);

        leftButton.setPreferredSize(rightButton.getPreferredSize());

        JPanel filler = new JPanel(new FlowLayout());
        filler.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        filler.add(leftButton);
        filler.add(Box.createHorizontalStrut(10));
        filler.add(rightButton);

        // esc
        getRootPane().registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // When this is false only Enter is left unbound; the OK button is still shown.
        if (showOkButton) {
            // enter
            getRootPane().registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        getContentPane().setLayout(new BorderLayout());

        if (pDescription != null) {
            getContentPane().add(pDescription, BorderLayout.NORTH);
        }

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(filler, BorderLayout.SOUTH);


        getHelper().setContext(rightButton);

        setLocationRelativeTo(frame);

        // need to listen for completeness changes
        panel.addListener(this);
        // Sets the OK button's enabled state at once instead of waiting for the first change
        // event.
        panelChanged(panel);
    }

    /**
     *  Opens this form for user input, using the data specified. The data is delivered to the panel
     *  and used to check the form for validity when the user clicks OK.
     *
     *@param data The data to be modified
     */
    @Override
    public void open(Object data) {
        this.data = data;
        // onEnter runs before the completeness check, so the check sees the delivered data.
        // onStart runs after setVisible, which blocks first if the dialog is modal.
        page.onEnter(data);
        panelChanged(page);
        setVisible(true);
        page.onStart();
    }

    private final OkAction okAction;

    private final CancelAction cancelAction;

    private final WizardPanel page;


    @Override
    public void activateDefault() {
        // Only a complete page can trigger OK; isValidFor is still checked inside the action.
        if (page.isComplete()) {
            okAction.actionPerformed(null);
        }
    }

    @Override
    public final void panelChanged(WizardPanel panel) {
        // Ignores its argument and always checks page, the only panel this dialog has.
        okAction.setEnabled(page.getIncompleteReason() == null);
    }


    private class CancelAction extends AbstractAction {

        CancelAction(String name) {
            super(name);

        }

        /**
         * The dialog is hidden before the data is dropped.
         */
        public void actionPerformed(ActionEvent e) {
            setCancelled(true);
            setVisible(false);
            clearData();
        }
    }


    private class OkAction extends AbstractAction {
        OkAction() {
            super("OK");
        }

        public void actionPerformed(ActionEvent e) {
            // When validation fails the dialog stays open. Cancelled is never set to false here.
            if (page.isValidFor(data)) {
                setVisible(false);
                clearData();
            }
        }

    }

    public boolean wasCancelled() {
        return isCancelled();
    }

    /**
     * Ends the dialog's life: it stops listening to its panel, drops its data and frees its window.
     */
    public void releaseResources() {
        page.removeListener(this);
        clearData();
        dispose();
    }
}
