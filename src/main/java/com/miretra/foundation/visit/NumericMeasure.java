package com.miretra.foundation.visit;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.convert.NodeConverter;
import com.miretra.foundation.model.DefaultKey;
import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.HiNode;

/**
 * A measure source that returns numeric values converted from the graph
 * nodes that belong to the measured nodes.
 */
public class NumericMeasure implements MeasureSource {

    private final NodeConverter converter;
    private final GraphKey keyType;

    /**
     * Equivalent to <tt>NumericMeasure(converter, new DefaultKey())</tt>.
     */
	public NumericMeasure(NodeConverter converter) {
        this(converter, new DefaultKey());
    }

    /**
     * @param converter, converts graph nodes to numeric values.
     * @param keyType, key of the graph in which nodes are looked up.
     */
	public NumericMeasure(NodeConverter converter, GraphKey keyType) {
        this.converter = converter;
        this.keyType = keyType;
    }

    /**
     * Looks up the graph node for the given node in the graph identified by the key type,
     * passes it on to the converter, and returns the result.
     */
    public Number measure(HiNode hn) {
        // Creating the keyed graph (true) means a model without that graph gets one built and
        // stored on first measure. A node missing from the graph yields NO_VALUE rather than null.
        Node n = hn.getModel().getGraphNode(keyType, true).findNodeOrNull(hn.getKey());
        return n == null ? NO_VALUE : converter.convert(n);
    }
}
