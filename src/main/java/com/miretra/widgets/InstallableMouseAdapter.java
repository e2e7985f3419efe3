package com.miretra.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;

/**
 * A mouse adapter that installs itself on a component and all the components inside it.
 */
public class InstallableMouseAdapter extends MouseAdapter {

    public void install(Component component) {
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
        // Recurses through nested containers. Components added after install get no listeners.
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                install(child);
            }
        }
    }
}
