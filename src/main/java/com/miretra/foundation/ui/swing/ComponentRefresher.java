package com.miretra.foundation.ui.swing;

import javax.swing.JComponent;

/**
 * Lays out and repaints a component after its content changed.
 */
public final class ComponentRefresher {

    private ComponentRefresher() {}

    public static void refresh(JComponent c) {
        c.revalidate();
        // revalidate only lays the component out again; repaint also redraws it when no bounds
        // changed.
        c.repaint();
    }
}
