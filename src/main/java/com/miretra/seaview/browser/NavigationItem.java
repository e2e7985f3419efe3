package com.miretra.seaview.browser;

/**
 * A navigation to something that is not a model node, such as a diagram; it carries no nodes.
 */
public class NavigationItem extends NavigationEvent {

    public NavigationItem(Object source) {
        // The primary node is null, so no node location is carried.
        super(source, null);
    }
}
