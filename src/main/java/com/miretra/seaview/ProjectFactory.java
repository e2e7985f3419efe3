package com.miretra.seaview;

import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.job.JobContext;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import org.jdom.Element;

/** Creates, opens and edits the projects of one language, and builds their models. */
public interface ProjectFactory extends ProjectSpecification {

    ModuleNode load(File projectFile) throws Exception;

    ModuleNode loadFromXml(Element settings) throws Exception;

    ModuleNode load(CommandLineArgs args) throws Exception;

    ModuleNode load(int projectId, CommandLineArgs args) throws Exception;

    ModuleNode load(Object context, HashMap substitutions) throws Exception;

    /** Asks the user for a new project; null if cancelled. */
    ModuleNode load(Component parent, Object handle);

    /** Lets the user edit a project's settings; returns a JOptionPane result. */
    int edit(ModuleNode module, Component parent);

    /** Builds the model of a project from its settings. */
    XbSet buildModel(ModuleNode module, JobContext activity) throws Exception;

    /**
     * create simply forwards to load, so overriding load changes both.
     */
    default ModuleNode create(int projectId, CommandLineArgs args) throws Exception {
        return load(projectId, args);
    }

    default ModuleNode create(CommandLineArgs args) throws Exception {
        return load(args);
    }

    /** Asks the user for a new project of the given kind; null if cancelled. */
    default ModuleNode createNewProject(Component parent, String kind) {
        // The kind string is handed to load as its handle.
        return load(parent, kind);
    }

    /**
     * Lets the factory add its menus to the main window's menu bar (between File and Model); the
     * menu items of a BaseProjectFactory are added when the window's factories are the kinds it takes.
     */
    default void addMenus(javax.swing.JMenuBar menuBar, Object widgets, Object actions) {
        // Nothing is added unless this is a BaseProjectFactory and the widgets and actions are the
        // ComponentFactory and ActionResources types it takes.
        if (this instanceof BaseProjectFactory && widgets instanceof com.miretra.widgets.buttons.ComponentFactory
                && actions instanceof com.miretra.widgets.buttons.ActionResources)
            ((BaseProjectFactory) this).addMenuItems(menuBar, (com.miretra.widgets.buttons.ComponentFactory) widgets,
                    (com.miretra.widgets.buttons.ActionResources) actions);
    }

    /**
     * Same as edit, and returns its JOptionPane result.
     */
    default int chooseProject(ModuleNode module, Component parent) {
        return edit(module, parent);
    }

    /** A page listing a project's transformations, for editing them in a dialog. */
    default com.miretra.widgets.transform.TransformationPanel createTransformationPanel() {
        // This default always uses the PatternSyntax of the Java engine, whatever language the
        // factory serves.
        return new com.miretra.widgets.transform.TransformationPanel(new com.miretra.widgets.list.PatternListModel(
                com.miretra.engine.java.project.PatternSyntax.getInstance()));
    }

    /** A page editing a project property made of patterns to match and output patterns. */
    default com.miretra.widgets.forms.PropertyForm createPropertyForm() {
        return new com.miretra.widgets.forms.PropertyForm("Transformations",
                new com.miretra.widgets.transform.PatternEditor("Pattern:", "Output:"));
    }
}
