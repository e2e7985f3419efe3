/*
 * Hides or shows every child at once through a collapsed flag held in the pane, and the Toggleable
 * entry point forwards straight to setCollapsed.
 */
package com.miretra.widgets.components;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel whose contents can be collapsed (hidden) and expanded again.
 */
public class CollapsiblePane extends JPanel implements Toggleable {

    private boolean collapsed;

    public CollapsiblePane() {
        super(new BorderLayout());
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        // Visibility is set on the children present now, so a child added later keeps its own
        // visibility until the next call.
        for (Component c : getComponents()) {
            c.setVisible(!collapsed);
        }
        // Revalidation lets the layout re-measure without hidden children, then the pane redraws.
        revalidate();
        repaint();
    }

    public void setVisibleFlag(boolean hidden) {
        setCollapsed(hidden);
    }
}
