package com.miretra.seaview.browser;

import com.miretra.widgets.buttons.ActionDescriptor;

/**
 * Finds the action that shows a windowlet, by its key.
 */
public interface WindowletManager {

    /** The action registered under the key, or null. */
    ActionDescriptor find(String key);
}
