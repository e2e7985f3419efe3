/*
 * Undoes the last restructuring step, unless undo is turned off in the session settings. execute
 * first asks the restructuring manager whether undo is possible: a non-null message means it is
 * not, and is shown as a warning, with an extra hint when a filter is active. Otherwise
 * performUndo asks the manager to undo and, on success, calls notifyChanged. Every dialog is
 * posted to the event dispatch thread with invokeLater.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UndoCommand extends RedoAction {

    UndoCommand(Browser browser, Grid grid) {
        super(browser, grid);
    }

    /** Undoes the last step of the current action list; a failure is shown in a dialog. */
    private void performUndo() {
        final String error = browser.getContext().getRestructuringManager().undo();
        if (error != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(UndoCommand.this.browser.getContext().getWindowManager().getFrame(),
                            error, "Undo", JOptionPane.WARNING_MESSAGE);
                }
            });
        } else {
            // Only a successful undo reports the change.
            notifyChanged();
        }
    }


    @Override
    public void execute() {
        try {
            // With undo disabled, the command returns silently with no dialog.
            if (!browser.getContext().getRestructuringManager().getSession().getSettings().isUndoEnabled()) {
                return;
            }

            // A null result means undo may proceed; any text explains why it cannot.
            final String message = browser.getContext().getRestructuringManager().checkUndo();
            if (message != null) {


                // While filtering is active, the message is wrapped in a hint to remove the filter
                // first.
                if (browser.getContext().getFilterManager().isFiltering()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(UndoCommand.this.browser.getContext().getWindowManager().getFrame(),
                                    "Cannot undo beyond this point, I'm afraid. Try unfiltering items.\n(" + message + ")",
                                    "Undo", JOptionPane.WARNING_MESSAGE);
                        }
                    });
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(UndoCommand.this.browser.getContext().getWindowManager().getFrame(), message, "Undo", JOptionPane.WARNING_MESSAGE);
                        }
                    });
                }
            } else {
                this.performUndo();
            }

        } catch (final Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            // Any exception gets the same unfiltering hint, whether or not a filter is active.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(UndoCommand.this.browser.getContext().getWindowManager().getFrame(), "Cannot undo beyond this point, I'm afraid. Try unfiltering items \n[" + e.getMessage() + "].", "Undo", JOptionPane.WARNING_MESSAGE);
                }
            });
        }

    }


}
