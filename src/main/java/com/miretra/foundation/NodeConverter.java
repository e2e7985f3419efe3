package com.miretra.foundation;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeHolder;
import com.miretra.foundation.model.nodes.NodeEntry;
import com.miretra.foundation.model.nodes.NodeReference;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.tree.TreeItem;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class provides several HiNode conversion utils. Given any object, it
 * tries to derive a HiNode instance.
 */
public class NodeConverter {
/**
 * Utility to return a HiNode instance from the given object or null.
 */
public static HiNode toHiNode(Object obj) {
	// Null input gives null.
	if (obj == null)
		return null;

	// Wrappers are unwrapped recursively until a HiNode or an unsupported type is reached. If an
	// object matches several of these types, the first branch in this order wins.
	if (obj instanceof EntityNode) {
		return toHiNode(((EntityNode)obj).getEntity());
	}
	else if (obj instanceof HiNode) {
		return (HiNode) obj;
	} else if (obj instanceof NodeEntry) {
		return ((NodeEntry)obj).node;
	} else if (obj instanceof NodeReference) {
		return ((NodeReference)obj).node;
	} else if (obj instanceof NodeHolder) {
		return toHiNode(((NodeHolder) obj).getSelf());

	} else if (obj instanceof DefaultMutableTreeNode) {
		return toHiNode(((DefaultMutableTreeNode) obj).getUserObject());
	} else if (obj instanceof TreeItem) {
		return toHiNode(((TreeItem) obj).getUserObject());
	} else if (obj instanceof Node) {
		return toHiNode(((Node) obj).payload);
	} else if (obj instanceof Cell) {
		// A Cell gives its item's node directly, without recursion. A missing item or node gives
		// null.
		Cell theCell = (Cell) obj;
		if (theCell.getItem() == null || theCell.getItem().getNode() == null)
			return null;
		else
			return theCell.getItem().getNode();
	}
	// Unsupported types give null instead of throwing.
	return null;
}
/**
 * Utility to obtain an array of HiNode instances from the given collection.
 * Objects that cannot be converted are logged and skipped.
 */
public static HiNode[] toHiNodes(Collection objs) {
	// Keeps the input order with unconvertible objects dropped. An empty collection gives an empty
	// array.
	List l = new ArrayList();
	for (Object object : objs) {
		HiNode hn = toHiNode(object);
		if (hn != null)
			l.add(hn);
		else {
			HeadwayLogger.info("Cannot convert "+object+" to HiNode");
		}
	}
	HiNode[] nodes = new HiNode[l.size()];
	l.toArray(nodes);
	return nodes;
}

}
