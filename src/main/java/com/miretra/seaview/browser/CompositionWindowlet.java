package com.miretra.seaview.browser;

/**
 * The composition perspective as other views see it: its tree panel, whose navigator can show a
 * node in the composition views.
 */
public interface CompositionWindowlet {

    /** The composition perspective's tree of the hierarchy. */
    interface TreePanel {

        /**
         * This is the policy used to show a node in the composition views.
         */
        NavigationPolicy getNavigator();
    }

    TreePanel getTreePanel();
}
