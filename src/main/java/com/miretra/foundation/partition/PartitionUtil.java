package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Some useful utils.
 */
public class PartitionUtil {
private PartitionUtil() {}
/**
 * Anything that is not a HiNode must be a Node with a HiNode payload, or this throws
 * ClassCastException.
 */
public static HiNode toNode(Object o) {
	if(o instanceof HiNode)
		return (HiNode)o;
	else
		return (HiNode)((Node)o).payload;
	}
/**
 * Moves the given children into the target group, and all other children of
 * the source, except the two groups themselves, into the other group.
 */
public static void moveInto(Decoration source, Collection spawnedChildren, Decoration targetGroup, Decoration anotherGroup) {

	// Spawned children move first, so the second loop sees only the remaining children.
	for (Iterator it = spawnedChildren.iterator(); it.hasNext(); ) {
		HiNode node = toNode(it.next());
		node.detachFromParent();
		targetGroup.addChild(node);
	}
	// Iterates over a copy, because detaching changes the source's child list.
	for (Iterator i2 = new ArrayList(source.getChildList()).iterator(); i2.hasNext(); ) {
		HiNode node = (HiNode)i2.next();
		// Skipped so that neither group is moved into itself or into the other.
		if(node==targetGroup || node==anotherGroup)
			continue;
		node.detachFromParent();
		anotherGroup.addChild(node);
		
	}
	source.invalidateGraph();
	targetGroup.invalidateGraph();
	anotherGroup.invalidateGraph();
}
/**
 * Moves all children of the source up to its parent, optionally detaching the source.
 */
public static void unfold(Decoration source, boolean removeSource) {
	HiNode target = source.getParent();
	// A source whose parent is not a Decoration cannot be unfolded. This throws before any child
	// is moved.
	if (!(target instanceof Decoration))
		throw new IllegalStateException("Can't unfold the hgroot!");
	for (Iterator it = new ArrayList(source.getChildList()).iterator(); it.hasNext(); ) {
		HiNode node = (HiNode)it.next();
		node.detachFromParent();
		target.addChild(node);
	}
	source.invalidateGraph();
	((Decoration)target).invalidateGraph();
	// With removeSource false, the emptied source stays attached to its parent.
	if(removeSource) {
		source.detachFromParent();
	}

}
}
