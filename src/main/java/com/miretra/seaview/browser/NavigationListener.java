package com.miretra.seaview.browser;

/**
 * Told by a Browser of each navigation it broadcasts.
 */
public interface NavigationListener {

    /**
     * This receives the events the policy chose to broadcast, not the dropped requests.
     */
    void navigated(NavigationEvent event);
}
