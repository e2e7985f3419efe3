package com.miretra.seaview.browser;

/**
 * A part of the browser that names the help topic describing it.
 */
public interface HelpAware {

    /**
     * The id is in the form HelpWindow.showHelpTopic takes.
     */
    String getHelpId();
}
