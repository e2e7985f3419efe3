package com.miretra.seaview.browser;

import com.miretra.widgets.buttons.ActionDescriptor;

/**
 * Looks up the browser's actions by key.
 */
public interface ActionProvider {

    /** The action for the key; fails when there is none. */
    ActionDescriptor getAction(String key);

    /** The action for the key, or null when there is none and it is not required. */
    ActionDescriptor getAction(String key, boolean required);

    /** The action for the key, to be run with execute(); the same as getAction. */
    default ActionDescriptor getCommand(String key) {
        // Commands and actions share one lookup, so a missing key fails here just as it does in
        // getAction.
        return getAction(key);
    }
}
