/*
 * Factory hooks used by a LayerGraphBase copy: createNode wraps each node, createEdge each edge,
 * and deriveGraph copies each node's child graph.
 */
package com.miretra.foundation.graph.derived;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

public interface GraphDeriver {

    public GraphNodeBase createNode(LayerGraphBase graph, Node node);
    public GraphEdgeBase createEdge(GraphNodeBase source, GraphNodeBase target, Edge edge);
    public LayerGraphBase deriveGraph(Graph graph);

}
