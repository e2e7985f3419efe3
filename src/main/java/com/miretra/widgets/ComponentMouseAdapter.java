package com.miretra.widgets;

import java.awt.Component;
import java.awt.event.MouseAdapter;

/**
 * A mouse adapter that can be attached to several components.
 */
public class ComponentMouseAdapter extends MouseAdapter {

    public void attach(Component component) {
        // Both listener kinds, so move and drag overrides also fire. Only the component itself
        // gets them, not its children.
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }
}
