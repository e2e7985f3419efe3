/*
 * Adds a new folder or entity, named by the user, beneath the node of each given layering cell, or
 * beneath the view's root when no cells are given. navigate collects the target nodes and blocks
 * on NameInputTask, which prompts for a name on the event dispatch thread. It then applies one
 * restructuring action per node through the host's restructuring manager. Errors are posted as
 * dialogs back to the event dispatch thread. Each created node is appended to the entry's items,
 * followed by the parent grid's cells.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.AddFolderAction;
import com.miretra.foundation.restructuring.KeyFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class AddItemAction extends LayeringAction {

    private final Browser browser;
    private final List entries;
    private final boolean addFolder;

    AddItemAction(Browser browser, List entries, Grid model, boolean addFolder) {

        super(model);
        this.browser = browser;
        this.entries = entries;
        this.addFolder = addFolder;
    }

    public boolean isNewEntry() {

        return true;
    }

    public boolean isActive() {

        return false;
    }

    public void navigate() {

        try {
            
            Object marker = null;

            // Find nodes
            HiNode[] nodes;
            // A null or empty list yields a single target, the view's root node.
            if (entries != null && entries.size() > 0) {
                nodes = new HiNode[entries.size()];
                for (int i = 0; i < entries.size(); i++) {
                    nodes[i] = ((Cell)entries.get(i)).getContent().getNode();
                }
            } else {
                nodes = new HiNode[1];
                nodes[0] = browser.getHiView().getRoot();
            }

            // Get name
            NameInputTask task = new NameInputTask();
            // Blocks until the dialog closes. If this runs on the event dispatch thread,
            // invokeAndWait throws an Error, which the catch below does not handle.
            SwingUtilities.invokeAndWait(task);
            // Null means the user cancelled; any other value has already passed isValidName.
            String name = task.input;

            // If hit Ok...
            if (name != null) {

                int added = 0;

                for (int i = 0; i < nodes.length; i++) {

                    // Try add
                    Object marker1 = null;

                    AddFolderAction result;
                    if (addFolder)
                        result = KeyFactory.createAddFolder(nodes[i], name);
                    else
                        result = KeyFactory.createAddEntity(nodes[i], name);

                    // Null means success; otherwise the string is the error to show. Each node is
                    // tried independently, so one failure does not stop the rest.
                    String error =
                        browser.getHost().getRestructuringManager().apply(result);

                    // Successful?
                    if (error != null) {
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {

                                JOptionPane.showMessageDialog(
                                    browser.getHost().getWindow().getFrame(),
                                    error, "Add",
                                    JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    } else {

                        getItems().add(result.getResultNode());
                        added++;
                    }
                }

                // The parent grid's cells are listed after the new nodes, even when every add
                // failed.
                addChildren();
                if (added == 0)
                    flag = true;
            } else
                flag = true;

        } catch (Exception e) {

            // Logs and shows any exception from collecting nodes, prompting or applying;
            // getMessage may be null.
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    JOptionPane.showMessageDialog(
                        browser.getHost().getWindow().getFrame(),
                        e.getMessage(), "Add", JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }

    private class NameInputTask implements Runnable {

        private String input;

        public void run() {

            if (!SwingUtilities.isEventDispatchThread())
                throw new RuntimeException("Opps, wrong thread");

            // The title text comes from the first add-folder or add-entity string.
            String title = "Add " + (addFolder ? browser.getHost()
                .getViewerHandlers().getAddFolderStrings()[0]
                : browser.getHost().getViewerHandlers().getAddEntityStrings()[0]);

            // Ask until a valid name is given or the dialog is cancelled
            while (true) {
                input = JOptionPane.showInputDialog(
                    browser.getHost().getWindow().getFrame(), "Name", title,
                    JOptionPane.INFORMATION_MESSAGE);

                // Cancel or a valid name ends the loop; an invalid name shows the restriction
                // message and asks again.
                if (input == null
                    || isValidName(input, browser.getViewType().getSeparator()))
                    return;

                JOptionPane.showMessageDialog(browser.getHost().getWindow()
                    .getFrame(), nameRestrictionMessage(browser.getViewType().getSeparator()),
                    title, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Rejects null, the empty string, the separator, and the characters space, '?', '*', '{' and
     * '}'. With separator '.', "Util" passes, while "my util", "a.b" and "x*" each fail.
     */
    static boolean isValidName(String name, char sepc) {

        if (name == null || name.length() <= 0)
            return false;

        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch == sepc)
                return false;

            if (ch == ' ' || ch == '?' || ch == '*' || ch == '{'
                || ch == '}')
                return false;
        }

        return true;
    }

    static String nameRestrictionMessage(char c) {

        return "A name may not contain the separator character '" + c
            + "', \n" + "a '?', '*', ' ', '{' or '}' as these may interfere with transformation patterns.";
    }

    /**
     * Always reports void here, whatever navigate added, unlike the base class's done flag.
     */
    public boolean isVoid() {

        return true;
    }
}
