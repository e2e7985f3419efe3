package com.miretra.seaview;

import javax.swing.JMenuBar;

import com.miretra.widgets.buttons.ComponentFactory;
import com.miretra.widgets.buttons.ActionResources;

/** A project factory that also contributes menu items to the main window. */
public interface BaseProjectFactory extends ProjectFactory {

    /**
     * Adds this factory's items to menuBar, built with the given factory and resources.
     */
    void addMenuItems(JMenuBar menuBar, ComponentFactory factory, ActionResources resources);
}
