package com.miretra.seaview.wizard;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Message boxes shown over a wizard page. */
public final class MessageDialogs {

    private final Component owner;

    /**
     * Instances come only from forComponent.
     */
    private MessageDialogs(Component owner) {
        this.owner = owner;
    }

    /** Dialogs centred on the given component. */
    public static MessageDialogs forComponent(Component owner) {
        return new MessageDialogs(owner);
    }

    public void showInfo(String message) {
        // The owner may be null; JOptionPane then uses its default frame.
        JOptionPane.showMessageDialog(owner, message, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    public void showError(String message) {
        JOptionPane.showMessageDialog(owner, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** Shows the message with the exception's own message below it. */
    public void showException(String message, Exception e) {
        // The stack trace is logged first, because the dialog blocks until it is dismissed.
        com.miretra.logging.HeadwayLogger.logStackTrace(e);
        // toString is the fallback for a null message, so the exception class is still shown.
        showError(message + "\n" + (e.getMessage() != null ? e.getMessage() : e.toString()));
    }
}
