package com.miretra.foundation.graph.events;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

/**
 * An interface defining listener callbacks for the <code>ListenerDispatcher</code> class.
 */
public interface GraphListener {
    /**
     * Fired by ListenerDispatcher only once the processed graph is empty.
     */
    public void graphStarted(Graph graph);

    public void nodeAdded(Node node);

    public void nodeRemoved(Node node);

    public void graphFinished(Graph graph);
}
