/*
 * Moves one node up a level, out of its current parent and into that parent's parent, by applying
 * a move through the host's restructuring manager. navigate shows a returned error message, or any
 * exception, in an error dialog posted to the event dispatch thread. On success the former parent
 * is added to the entry's items.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.KeyFactory;
import com.miretra.foundation.restructuring.Move;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ExtractItemAction extends LayeringAction {

    private final Browser browser;
    private final HiNode entity;

    ExtractItemAction(Browser browser, HiNode entity, Grid model) {

        super(model);
        this.browser = browser;
        this.entity = entity;
    }

    public boolean isNewEntry() {

        return true;
    }

    public boolean isActive() {

        return false;
    }

    public void navigate() {

        try {

            // Try extract
            Move result =
                KeyFactory.createMove(
                    entity,
                    entity.getParent().getParent());

            // Null means the move succeeded; a non-null string is the message to show.
            String error = browser.getHost().getRestructuringManager().apply(result);

            // Successful?
            if (error != null) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {

                        JOptionPane.showMessageDialog(
                            browser.getHost().getWindow().getFrame(),
                            error,
                            "Extract",
                            JOptionPane.ERROR_MESSAGE);
                    }
                });
            } else
                getItems().add(result.getSourceParent());

        } catch (Exception e) {

            // A node without a parent makes the grandparent lookup throw; that exception lands
            // here and is logged and shown with its message.
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    JOptionPane.showMessageDialog(
                        browser.getHost().getWindow().getFrame(),
                        e.getMessage(),
                        "Extract",
                        JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }
}
