package com.miretra.widgets.filechooser;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import com.miretra.seaview.ProjectModel;
import com.miretra.util.prefs.DialogContext;

/**
 * What a publishing job takes from the application: settings, resources and the open project.
 */
public interface ChooserContext {

    boolean includeCollaboration();

    ProjectModel getActiveProject();

    /**
     * Declared to fail with these exceptions when the resource cannot be found or cannot be
     * written as a URL.
     */
    URL getResource(String name) throws FileNotFoundException, MalformedURLException;

    DialogContext getUserSettings();
}
