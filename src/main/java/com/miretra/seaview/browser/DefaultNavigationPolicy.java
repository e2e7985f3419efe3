package com.miretra.seaview.browser;

import com.miretra.foundation.model.ModelGraph;

/**
 * The navigation policy a Browser starts with: every new location is broadcast and pushed on the
 * history, a loaded view starts where the proxy points or at its root, and "up" goes to the parent.
 */
public class DefaultNavigationPolicy implements NavigationPolicy {

    /**
     * This is the last broadcast location that getProxyEvent builds on; it stays null until the
     * first broadcast.
     */
    private NavigationEvent current;

    public NavigationEvent getEventToBroadcast(NavigationEvent request, NavigationEvent current) {
        // Repeating the current location broadcasts nothing.
        if (request == null || request.matches(current, NavigationEvent.FLAG_PRIMARY | NavigationEvent.FLAG_SECONDARY)) {
            return null;
        }
        this.current = request;
        return request;
    }

    public NavigationEvent getEventToPush(NavigationEvent event, NavigationEvent historyTop) {
        // Events are compared with the history top on primary and secondary nodes, so revisiting
        // the same place pushes nothing.
        if (event == null || event.matches(historyTop, NavigationEvent.FLAG_PRIMARY | NavigationEvent.FLAG_SECONDARY)) {
            return null;
        }
        return event;
    }

    public NavigationEvent getInitialEventFor(ModelGraph graph, NavigationEventProxy proxy) {
        if (proxy != null) {
            NavigationEvent event = proxy.resolve(graph);
            // A proxy that resolves to no primary node in this graph falls back to the root.
            if (event.getPrimary() != null) {
                return event;
            }
        }
        // The policy itself is the source of the starting event.
        return new NavigationEvent(this, graph.getRootNode());
    }

    /** Going up needs a view that knows its own hierarchy, so the default policy offers none. */
    public boolean canGoUpFrom(NavigationEvent current) {
        return false;
    }

    public void goUpFrom(NavigationEvent current) {
        // never offered, see canGoUpFrom
    }

    /**
     * The default policy has no external navigation, so performExternal is never offered.
     */
    public boolean canPerformExternal(NavigationEvent current) {
        return false;
    }

    public void performExternal(NavigationEvent current) {
    }

    public NavigationEventProxy getProxyEvent() {
        return current == null ? null : new NavigationEventProxy(current);
    }
}
