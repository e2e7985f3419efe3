package com.miretra.widgets;

import java.net.URL;

import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.JHelpContentViewer;

/**
 * Creates JavaHelp components for the application's help set, found on the class path.
 */
public class HelpViewerFactory {

    /** Class path name of the help set. */
    public static final String HELP_SET = "help/help.hs";

    /** Returns the help set, or null when none is on the class path or it cannot be read. */
    public HelpSet loadHelpSet() {
        ClassLoader loader = HelpViewerFactory.class.getClassLoader();
        URL url = HelpSet.findHelpSet(loader, HELP_SET);
        if (url == null) {
            return null;
        }
        try {
            // A help set that cannot be read is treated like one that is not there; the error is
            // dropped.
            return new HelpSet(loader, url);
        } catch (HelpSetException e) {
            return null;
        }
    }

    /** A content viewer on the help set, or an empty viewer when there is none. */
    public JHelpContentViewer createContentViewer() {
        // Loads the help set again on every call.
        HelpSet hs = loadHelpSet();
        return hs == null ? new JHelpContentViewer() : new JHelpContentViewer(hs);
    }
}
