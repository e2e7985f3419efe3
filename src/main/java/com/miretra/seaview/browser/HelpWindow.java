package com.miretra.seaview.browser;

/**
 * A window that shows help topics.
 */
public interface HelpWindow {

    /**
     * The topic shown is named by a help id such as HelpAware provides.
     */
    void showHelpTopic(String helpId);
}
