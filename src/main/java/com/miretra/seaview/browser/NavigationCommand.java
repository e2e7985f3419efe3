package com.miretra.seaview.browser;

/**
 * A request that a view go to the location a navigation event describes.
 */
public class NavigationCommand {

    /**
     * This is the location to go to, fixed at construction.
     */
    private final NavigationEvent target;

    public NavigationCommand(NavigationEvent target) {
        this.target = target;
    }

    public NavigationEvent getTarget() {
        return target;
    }
}
