package com.miretra.widgets.filechooser;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.prefs.DialogContext;

/**
 * Shows messages, warnings, errors and questions in modal dialogs that share a title and a
 * parent. Messages with a key offer "Don't show this again", remembered in the given preferences.
 */
public class PanelDialog {

    private final String title;
    private final Component parent;

    public PanelDialog(String title, Component parent) {
        this.title = title;
        this.parent = parent;
    }

    public void showMessage(String message) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows the message unless the user asked, under this key, not to see it again.
     */
    public void showMessage(String message, DialogContext preferences, String key) {
        // The key "save" is stored as "hide-save". Every call with a null key shares "hide-null".
        String flag = "hide-" + key;
        // Without preferences the message always shows, and ticking the box has no lasting effect.
        if (preferences != null && preferences.getBoolean(flag, false)) {
            return;
        }
        JCheckBox hide = new JCheckBox("Don't show this again");
        JOptionPane.showMessageDialog(parent, withBox(message, hide), title, JOptionPane.INFORMATION_MESSAGE);
        if (preferences != null && hide.isSelected()) {
            // Only a tick is stored; nothing here ever sets the flag back to false.
            preferences.putBoolean(flag, true);
        }
    }

    public void show(String message, DialogContext preferences, String key) {
        showMessage(message, preferences, key);
    }

    public void showInfo(String message) {
        showMessage(message);
    }

    /** Asks whether to save: 0 save, 1 don't save. */
    public int askSave(String question) {
        int answer = JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION);
        // Closing the dialog counts as "don't save" (1), the same as answering no.
        return answer == JOptionPane.YES_OPTION ? 0 : 1;
    }

    /** Asks whether to save: 0 save, 1 don't save, 2 cancel (also when the dialog is closed). */
    public int askSaveWithCancel(String question) {
        int answer = JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_CANCEL_OPTION);
        // Closing the dialog gives 2, the same as cancel.
        return answer == JOptionPane.YES_OPTION ? 0 : answer == JOptionPane.NO_OPTION ? 1 : 2;
    }

    public void showWarning(String message) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
    }

    public void showError(String message) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /** Shows the message with the cause; the stack trace goes to the log. */
    public void showError(String message, Throwable cause) {
        if (cause != null) {
            // The trace is logged before the modal dialog blocks.
            HeadwayLogger.logStackTrace(cause);
        }
        // Falls back to toString when the cause has no message, so its class still shows. "Failed"
        // with an IOException "disk full" gives "Failed\n\ndisk full".
        String detail = cause == null ? "" : "\n\n" + (cause.getMessage() != null ? cause.getMessage() : cause.toString());
        showError(message + detail);
    }

    public void showException(String message, Throwable cause) {
        showError(message, cause);
    }

    /** Asks a yes/no question; true for yes. */
    public boolean confirm(String question) {
        return JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * Asks a yes/no question offering "Don't show this again": bit 2 of the answer is set unless
     * the user says yes, bit 0x40 when the box is ticked.
     */
    public int showConfirm(String question) {
        JCheckBox hide = new JCheckBox("Don't show this again");
        int answer = JOptionPane.showConfirmDialog(parent, withBox(question, hide), title, JOptionPane.YES_NO_OPTION);
        // Yes gives 0, and no or closing gives 2. A ticked box adds 0x40, so no with the box
        // ticked is 0x42.
        return (answer == JOptionPane.YES_OPTION ? 0 : 2) | (hide.isSelected() ? 0x40 : 0);
    }

    private static JPanel withBox(String message, JCheckBox box) {
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        // A plain JLabel keeps the message on one line unless the text is HTML.
        panel.add(new JLabel(message), BorderLayout.CENTER);
        panel.add(box, BorderLayout.SOUTH);
        return panel;
    }
}
