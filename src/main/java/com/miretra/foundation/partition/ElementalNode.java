package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;
import com.miretra.util.key.Keyed;

import java.util.HashMap;
import java.util.Map;

/**
 * This is just a slightly-altered Node that holds some extra information for its
 * existence as part of a Partition.
 */
public class ElementalNode extends Node implements PropertyHolder, SelectableItem {
	
	private final LineType attributes;
	private Map properties = null;
    
	/**
	 * Package-private, so only this package creates elemental nodes.
	 */
	ElementalNode(Graph graph, Keyed payload) {
		super(graph, payload);
		attributes = new LineType();
	}
	
	public LineType getAttributes() {
		return attributes;
	}

	
	/**
	 * Associates the given value with the given key.
	 *
	 * @param key A generic token for which value is being associated.
	 * @param value Literal value to associate with the given key.
	 */
	public void putProperty(Object key, Object value) {
		if (properties==null)
			properties = new HashMap(1);
		properties.put(key, value);
	}
	
	/**
	 * Retrieves the value mapped under the given key.
	 * @param key A generic token under which value is sought-after.
	 */
	public Object getProperty(Object key) {
		return properties==null ? null : properties.get(key);
	}


	/**
	 * Returns the HiNode wrapped by this node.
	 *
	 * @param mustExist whether to throw if this node does not wrap a HiNode
	 * @return HiNode referenced by this node, or null.
	 */
	public HiNode getHiSource(boolean mustExist) 
	{
		// With mustExist false, a payload that is not a HiNode gives null; with mustExist true, it
		// throws.
		if(payload instanceof HiNode)
			return (HiNode)payload;
		else if(mustExist)
		{
			throw new IllegalStateException("ElementalNode::getHiSource() failed becaused the " +
											"elemental node does not wrap a hinode");
		}
		
		return null;
	}
	
	/** Same as {@link #getHiSource}. */
	public HiNode getHiNode(boolean mustExist)
	{
		return getHiSource(mustExist);
	}

	/** Same as {@link #getHiSource}. */
	public HiNode getNode(boolean mustExist)
	{
		return getHiSource(mustExist);
	}

	/** Same as {@link #getHiSource}. */
	public HiNode toNode(boolean mustExist)
	{
		return getHiSource(mustExist);
	}

	/** Same as {@link #getHiSource}. */
	public HiNode resolve(boolean mustExist)
	{
		return getHiSource(mustExist);
	}

	public void setLevel(LevelRequestor requestor, int level)
	{
		// Stored in the property map under the requestor, so each requestor keeps its own level. A
		// non-Integer value under a requestor key makes getLevel throw.
		putProperty(requestor, new Integer(level));
	}
	
	public int getLevel(LevelRequestor requestor) 
	{
		Integer i = (Integer)getProperty(requestor);
        // -1 means no level has been set for this requestor.
        return i != null ? i.intValue() : -1;
	}
}
