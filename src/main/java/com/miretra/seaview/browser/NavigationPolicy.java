package com.miretra.seaview.browser;

import com.miretra.foundation.model.ModelGraph;

/**
 * Decides for a Browser which navigations are broadcast and kept in the history, where a newly
 * loaded view starts, and how "up" and external navigation work.
 */
public interface NavigationPolicy {

    /** The event to broadcast for a request, or null to drop it. */
    NavigationEvent getEventToBroadcast(NavigationEvent request, NavigationEvent current);

    /** The event to push on the history, or null to push nothing. */
    NavigationEvent getEventToPush(NavigationEvent event, NavigationEvent historyTop);

    /**
     * This decides where a newly loaded graph starts; the proxy may carry the location from before
     * a reload.
     */
    NavigationEvent getInitialEventFor(ModelGraph graph, NavigationEventProxy proxy);

    /**
     * Callers check this before goUpFrom, so a policy that returns false need not act in goUpFrom.
     */
    boolean canGoUpFrom(NavigationEvent current);

    void goUpFrom(NavigationEvent current);

    /**
     * Callers check this before performExternal, in the same way as canGoUpFrom.
     */
    boolean canPerformExternal(NavigationEvent current);

    void performExternal(NavigationEvent current);

    /** A proxy for the current location that survives a reload of the view. */
    NavigationEventProxy getProxyEvent();
}
