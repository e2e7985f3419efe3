package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.Marked;
import com.miretra.foundation.model.CompositeEdge;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.NodeIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents connectivity within the graph of partitions.
 * Relations can be multiple in a sense that they have inferred edges as parts
 * (see CompositeEdge).
 */
public class Relation extends CompositeEdge implements ModelItem, Marked {
	
	private final LineType attributes;
	/**
	 * Becomes true once any frozen part is added and is never reset here. isMarked reports it.
	 */
	private boolean derived;
	
	private Map properties = null;
	
public Relation(Node node1, Node node2) {
	super(node1, node2);
	
	attributes = new LineType();
}
@Override
protected void addPart(Edge edge, boolean forward) {
	super.addPart(edge, forward);
	InferredEdge ie = (InferredEdge) edge;
	if (ie.isFrozen())
		derived = true;
	attributes.merge(ie.getAttributes());
}
/**
 * The Partition instance located at the given end.
 */
public Partition getEndpointPartition(byte endpoint) {
	return (Partition) super.endpoint(endpoint);
}
/**
 * The number of elemental edges linking the two partitions.
 */
public int getElementCount() {
	return parts.size();

}
/**
 * Whether the relation stands for more than one elemental edge.
 */
public boolean isMultiple() {
	return parts.size() > 1;
}
/**
 * How the relation changed since the compared snapshot: the state of its "new" flag pair
 * (1: all its parts are new, 3: some are, 2: none is).
 */
public int getChangeType() {
	return EdgeRules.edgeBitsB(this);
}
public InferredEdge getElemental(int n) {
	return (InferredEdge) parts.get(n);
}
/** The elemental edges of this relation, which a selection of it selects. */
public java.util.List getSelectables() {
	java.util.List list = new java.util.ArrayList();
	for (int i = 0; i < getElementCount(); i++) {
		list.add(getElemental(i));
	}
	return list;
}
public InferredEdge getSoleElemental() {
	// Throws unless the relation has exactly one part.
	if (this.parts.size()!=1)
		throw new IllegalStateException("Someone invoked getSoleElemental but this inferred edge does not have one and only elemental");
	else
		return this.getElemental(0);
}
/**
 * @return whether either end of this relation is a group
 */
public boolean hasPartialEnd() {
	return ((Partition)source).isGroup() || ((Partition)target).isGroup();
}
public boolean isMarked() {
	return derived;
}
/**
 * @return whether one end is a group holding the other end, at any depth
 */
public boolean isHierarchical() {
	return holds(source.payload, target.payload) || holds(target.payload, source.payload);
}
private static boolean holds(Object group, Object item) {
	if (!(group instanceof Decoration))
		return false;
	for (NodeIterator i = ((Decoration) group).getChildIterator(); i.hasNext();) {
		Object child = i.next();
		if (child == item || holds(child, item))
			return true;
	}
	return false;
}
public int computeWeight() {
	return EdgeRules.weightOf(this);
}
public LineType getAttributes() {
	return attributes;
}
/**
 * Clears attributes and recomputes them from parts.
 */
void rebuildAttributes() {
	// Cleared first so that attributes of parts no longer present do not remain.
	attributes.clear();
	for (int i=0; i<getElementCount(); i++) {
		attributes.merge(getElemental(i).getAttributes());
	}
}
void recomputeSize() {
	// Weight may be incremented only when there is exactly one part. Flags are rebuilt from 0
	// across all parts.
	boolean canIncWeight = getElementCount()==1;
	int flags = 0;
	for (int i=0; i<getElementCount(); i++) {
		flags = EdgeRules.accumulateSize(getElemental(i), flags, canIncWeight);
	}
	setFlags(flags);
}

public void putAttribute(Object key, Object value) {
	// Created lazily with capacity 1, so relations without properties allocate no map.
	if (properties==null)
		properties = new HashMap(1);
	properties.put(key, value);
}

public Object getAttribute(Object key) {
	return properties==null ? null : properties.get(key);
}
}
