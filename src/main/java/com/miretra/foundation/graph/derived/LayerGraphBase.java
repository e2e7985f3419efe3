package com.miretra.foundation.graph.derived;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;

/**
 * A derived copy of another <code>Graph</code>. The <code>LayerGraphBase</code> is essentially a snapshot of the
 * the original source graph. Note that any changes made to the source <code>Graph</code> will not be reflected
 * in this <code>LayerGraphBase</code>.
 */
public class LayerGraphBase extends Graph implements GraphDeriver {
    protected final Graph source;

    /**
     * Creates a derived copy of the provided graph.
     *
     * @param g The graph to base the <code>LayerGraphBase</code> on
     */
    public LayerGraphBase(Graph g) {
        this(g, null);
    }

    /**
     * All nodes are created before any edge, since edge targets are looked up by payload key and
     * must already exist. Only outgoing edges are copied, so each source edge is copied once. The
     * factory methods run during construction, before subclass field initialisers.
     */
    public LayerGraphBase(Graph g, GraphDeriver idFactory) {
        this.source = g;
        // Without a factory, this graph's own createNode, createEdge and deriveGraph are used, and
        // subclasses override them.
        if (idFactory == null) idFactory = this;

        NodeCursor nc = g.nodeIterator();
        while (nc.hasNext()) {
            Node tn = nc.next();
            GraphNodeBase node =  idFactory.createNode(this,tn);

            addNode(node);

            Graph subGraph = tn.getChildGraph();
            if (subGraph != null) {
                // Subgraphs are derived through the same factory.
                node.subGraph = idFactory.deriveGraph(subGraph);
            }
        }

        nc = nodeIterator();
        while (nc.hasNext()) {
            final GraphNodeBase node = (GraphNodeBase) nc.next();
            // Connect edges
            for (EdgeCursor ec = node.sourceNode.edgeIterator(0); ec.hasNext();) {
                final Edge sourceEdge = ec.next();
                // This lookup needs payload keys to be unique within the source graph.
                final GraphNodeBase otherNode = (GraphNodeBase) findNode(sourceEdge.endpoint((byte) 1).payload.getKey(),
                        true);

                GraphEdgeBase tgtEdge = idFactory.createEdge(node, otherNode, sourceEdge);

                tgtEdge.addToGraph();

            }
        }
    }

    public  GraphNodeBase createNode(LayerGraphBase  g, Node src) {
        // The node belongs to the graph being built, which is passed as the graph argument.
        return new GraphNodeBase(g,src);
    }

    /**
     * Since the derived graph cannot add new nodes to the original graph, this method is not permitted on the
     * <code>LayerGraphBase</code> class.
     * @param node Node to be added to this graph
     * @return The derived GraphNodeBase we wouldn't have added
     */
    protected final GraphNodeBase rejectNode(Node node) {
        throw new UnsupportedOperationException("This got killed when we introduced GraphDeriver!");
    }

    public GraphEdgeBase createEdge(GraphNodeBase source,  GraphNodeBase target, Edge edge) {
        return new GraphEdgeBase(source,target,edge);
    }

    public final Graph getSource() { return source;}

    public LayerGraphBase deriveGraph(Graph  child) {
        // The child is derived with the default factory, not the caller's.
        return new LayerGraphBase(child);
    }
}
