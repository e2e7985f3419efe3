package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Relationship;
import com.miretra.seaview.browser.ApplicationContext;

import java.awt.CardLayout;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Breaks a relationship out into its dependencies, shown as a pair of trees, as a list, or both.
 */
public class BreakoutPanel {

    private static final String[] MODES = { "trees", "list", "both" };

    private final BreakoutController controller;

    private final SideTablePanel listPanel;

    private final JPanel panel = new JPanel(new CardLayout());

    private final JSplitPane both = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    private int mode = 0;

    public BreakoutPanel(ApplicationContext context) {
        this.controller = new BreakoutController(context);
        this.listPanel = new SideTablePanel(context);
        both.setResizeWeight(0.5);
        panel.add(controller.getComponent(), MODES[0]);
        panel.add(listPanel.getComponent(), MODES[1]);
        panel.add(both, MODES[2]);
    }

    public BreakoutController getController() {
        return controller;
    }

    public SideTablePanel getListPanel() {
        return listPanel;
    }

    public JComponent getPanel() {
        return panel;
    }

    /** Shows the trees (0), the list (1) or both (2). */
    public void setViewMode(int mode) {
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        if (mode == 2) {
            both.setTopComponent(controller.getComponent());
            both.setBottomComponent(listPanel.getComponent());
            // the card layout left the cards it did not show hidden
            controller.getComponent().setVisible(true);
            listPanel.getComponent().setVisible(true);
        } else {
            // A component has one parent; the split pane gives them back to their own cards.
            both.removeAll();
            panel.add(controller.getComponent(), MODES[0]);
            panel.add(listPanel.getComponent(), MODES[1]);
        }
        ((CardLayout) panel.getLayout()).show(panel, MODES[Math.max(0, Math.min(2, mode))]);
    }

    /** Shows the relationship in the trees and the list; null clears them. */
    public void setRelationship(Relationship relation) {
        controller.setRelationship(relation);
        listPanel.setRelation(relation);
    }

    /** The item at the root of the tree of the users' side, or null. */
    public HiNode getRootNode() {
        SelectableTreeNode root = controller.getTree((byte) 0).getRootNode();
        return root == null ? null : root.getSelf();
    }

    /** Tells the listener of clicks on either tree or on the list. */
    public void addClickListener(MouseListener listener) {
        controller.getTree((byte) 0).addMouseListener(listener);
        controller.getTree((byte) 1).addMouseListener(listener);
        listPanel.addMouseListener(listener);
    }
}
