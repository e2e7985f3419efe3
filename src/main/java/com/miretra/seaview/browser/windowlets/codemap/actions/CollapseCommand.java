/*
 * Flattens the hierarchy under the chosen nodes through the restructuring manager, and lets
 * subclasses swap in another hierarchy action. execute gathers the nodes behind the selected
 * cells, or the model root when nothing is selected. It sums their descendant counts and may ask
 * for confirmation on the event dispatch thread. It then applies one action per node that has
 * children. promptKey, promptMessage and operationFor are the hooks a subclass overrides; the
 * inner dialog also reads the first two, so a subclass gets its own prompt and its own "do not
 * show again" setting.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.ActionFactory;
import com.miretra.foundation.restructuring.HierarchyAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;
import com.miretra.util.prefs.DialogContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CollapseCommand extends CodeMapCommand {

    /**
     * Used to reach the model graph root, the preferences section, the restructuring manager and
     * the frame that owns the dialogs.
     */
    protected final Browser browser;
    /**
     * Cells of the selection; when null or empty, the whole model is processed from its root.
     */
    protected final List items;
    /**
     * Passed unchanged to the action factory by operationFor.
     */
    protected final boolean deep;

    public CollapseCommand(Browser browser, List items, Grid grid, boolean deep) {
        super(grid);
        this.browser = browser;
        this.items = items;
        this.deep = deep;
    }

    @Override
    public boolean keepsSelection() {
        return false;
    }

    @Override
    public boolean isLongRunning() {
        return true;
    }

    @Override
    public boolean changesModel() {
        return true;
    }

    protected String promptKey() {
        return "prompt-before-flatten";
    }

    /**
     * Returns null when no prompt is needed: for example, 4999 descendants run straight away,
     * while 5000 or more ask first.
     */
    protected String promptMessage(int count) {
        if (count < 5000) {
            return null;
        } else {
            return
                    "This could take a while so maybe grab a coffee.\n"
                    + "Sure you want to continue?";
        }
    }

    @Override
    public void execute() {
        try {
            // Keys are the nodes, so a node reached through several cells is processed only once.
            HashMap m = new HashMap();

            if (this.items != null && this.items.size() > 0) {
                for (int i = 0; i < this.items.size(); i++) {
                    Cell cell = (Cell) this.items.get(i);
                    if (cell.isComposite()) {
                        // A composite cell has no node of its own, so the nodes of the cells in
                        // its sub-grid are taken instead.
                        MoveCommand.collectNodes(cell, m);
                    } else if (cell.getItem() != null && cell.getItem().getNode() != null) {
                        m.put(cell.getItem().getNode(), null);
                    }
                }
            } else {
                m.put(browser.getModelGraph().getRoot(), null);
            }

            ArrayList nodes = new ArrayList(m.keySet());

            int count = 0;
            // The sum of countDescendants(true) over all gathered nodes decides whether the
            // confirmation prompt appears.
            for (HiNode hiNode : (ArrayList<HiNode>) nodes) {
                count += hiNode.countDescendants(true);
            }

            // JOptionPane.OK_OPTION and YES_OPTION are both 0, so with no prompt the action goes
            // ahead, and a Yes answer does too; No or closing the dialog gives a non-zero value
            // and nothing is applied.
            int choice = 0;

            if (promptKey() != null && promptMessage(count) != null) {
                DialogContext dc = browser.getContext().getWindowManager().getPreferences().getSection("prompts");
                if (dc.getBoolean(promptKey(), true)) {
                    PromptDialog pd = new PromptDialog(count, dc);
                    // invokeAndWait blocks until the dialog closes, so pd.choice is read only
                    // after it is set; it also means execute must run off the event dispatch
                    // thread.
                    SwingUtilities.invokeAndWait(pd);
                    choice = pd.choice;
                }
            }

            if (choice == JOptionPane.OK_OPTION) {

                for (HiNode hn : (ArrayList<HiNode>) nodes) {

                    // Nodes without children are skipped, as there is nothing below them to
                    // restructure.
                    if (hn.hasChildren()) {

                        HierarchyAction action = operationFor(hn);


                        // A non-null result is an error text; it is shown later on the event
                        // dispatch thread, and the loop goes on with the next node.
                        String errorMsg = browser.getContext().getRestructuringManager().apply(action);
                        if (errorMsg != null) {
                            final String em = errorMsg;
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(CollapseCommand.this.browser.getContext().getWindowManager().getFrame(), em, "Action", JOptionPane.ERROR_MESSAGE);
                                }
                            });
                        }

                    }

                }

            }

        } catch (final Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(CollapseCommand.this.browser.getContext().getWindowManager().getFrame(), e.getMessage(), "Action", JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }

    protected HierarchyAction operationFor(HiNode hn) {
        return ActionFactory.createFlatten(hn, deep);
    }


    /**
     * Runs on the event dispatch thread and leaves the answer in choice, for execute to read after
     * invokeAndWait returns.
     */
    private class PromptDialog implements Runnable {

        private int count;
        private DialogContext dc;
        private int choice;


        public PromptDialog(int count, DialogContext dc) {
            this.count = count;
            this.dc = dc;
        }

        public void run() {
            if (!SwingUtilities.isEventDispatchThread()) {
                throw new RuntimeException("Opps, wrong thread");
            }

            JCheckBox cb = new JCheckBox("Do not show this message again.");
            Object[] message = new Object[]{
                    promptMessage(count),
                    cb
            };

            choice = JOptionPane.showConfirmDialog(browser.getContext().getWindowManager().getFrame(), message, "Continue...", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            // Ticking the box stores false under the prompt key, so later runs skip the dialog and
            // proceed as if Yes had been chosen.
            dc.setBoolean(promptKey(), !cb.isSelected());

        }
    }

}
