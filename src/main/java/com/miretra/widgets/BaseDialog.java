/*
 * Lays out a content panel with a 10-pixel empty border above a right-aligned OK and Cancel row.
 * OK is reached by its button or by Enter, as the root pane's default button. Cancel is reached by
 * its button, by Escape or by closing the window. Both routes end in the overridable hooks onOk
 * and onCancel, which by default only hide the dialog.
 */
package com.miretra.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A dialog with a content area above an OK (button 0) and a Cancel (button 1) button. Escape and
 * closing the window cancel.
 */
public class BaseDialog extends JDialog {

    private final JPanel contentHolder = new JPanel(new BorderLayout());
    private final JButton[] buttons = {new JButton("OK"), new JButton("Cancel")};

    public BaseDialog(Window owner, boolean modal) {
        // When modal, the dialog uses APPLICATION_MODAL, which blocks every other window of the
        // application while it is shown.
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        contentHolder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // The listeners call the hooks rather than acting themselves, so subclasses change
        // behaviour by overriding onOk and onCancel.
        buttons[0].addActionListener(e -> onOk());
        buttons[1].addActionListener(e -> onCancel());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(buttons[0]);
        buttonPanel.add(buttons[1]);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentHolder, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(buttons[0]);

        // WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component inside the dialog holds
        // the focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        // Swing itself does nothing on close, so closing goes only through onCancel, and an
        // override there can keep the dialog open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
    }

    /** Puts the component into the content area, replacing what was there. */
    public void setContent(Component content) {
        // Removing first leaves exactly one component in the content area, and revalidate lays the
        // new one out.
        contentHolder.removeAll();
        contentHolder.add(content, BorderLayout.CENTER);
        contentHolder.revalidate();
    }

    /** Button 0 is OK, button 1 is Cancel. */
    public JButton getButton(int index) {
        // An index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        return buttons[index];
    }

    protected void onOk() {
        setVisible(false);
    }

    protected void onCancel() {
        setVisible(false);
    }
}
