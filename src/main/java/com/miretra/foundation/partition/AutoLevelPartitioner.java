/*
 * Groups the partitions under a Decoration by shared model ancestors, using the LevelCalculator to
 * decide how far up to climb. partition builds one candidate grouping per level, from 0 up to
 * maxLevel, and stops early once a level yields at most one group. It then applies the middle
 * candidate, making one subgroup per ancestor. scope only affects the subgroup names, and
 * tolerance extends the climb.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.LevelCalculator;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This partitioning strategy is based on the assumption that the given
 * LevelCalculator can approximate the level of any HiNode. It builds candidate
 * groupings for increasing levels and applies the middle one to the parent
 * group as subgroups.
 */
public class AutoLevelPartitioner implements Partitioner {

private final LevelCalculator metric;
private final HiNode scope;
private final int tolerance;
/**
 * Highest level tried; clone does not copy it, so a clone starts at 8.
 */
private int maxLevel = 8;
public AutoLevelPartitioner(LevelCalculator metric, HiNode scope, int tolerance) {
	this.metric = metric;
	this.scope = scope;
	this.tolerance = tolerance;
}
public int getMaxLevel() {
	return maxLevel;
}
public void setMaxLevel(int maxLevel) {
	this.maxLevel = maxLevel;
}
public int getLevel() {
	return 4;	
}

public String getName() {
	return "AutoLevel Partitioner";
}


@Override
public Object clone() {
	return new AutoLevelPartitioner(metric, scope, tolerance);
}
public boolean partition(Decoration parent) {
	// Example: if levels 0 to 3 are built and level 3 gives one group, the list has four entries
	// and index 2 (level 2) is applied. With no early stop, nine entries give level 4. With no
	// partitions, level 0 is empty and applying it changes nothing.
	List levels = new ArrayList();
	for (int i=0; i<=maxLevel; i++) {
		LevelGroups res = buildLevel(parent, i);
		levels.add(res);
		if (res.groups.size()<=1) //if at most 1 group, stop iterating
			break;
	}
	((LevelGroups)levels.get(levels.size()/2)).apply(parent);	
	return true;
}
protected LevelGroups buildLevel(Decoration parent,  int level) {
	LevelGroups result = new LevelGroups(level);
	parent.invalidateGraph();
	//loop thru the snapshot nodes
	for (NodeCursor it = parent.getDefaultView().nodeIterator(); it.hasNext(); ) {
		Partition pn = (Partition)it.next();
		HiNode node = pn.getKeyHolder().getEntityNode().getEntity().getHiSource(true);
		
		//try finding the closest ancestor to the given level; stop if not found or unchanged
		HiNode keeper = resolveAncestor(node, level);
		// A node without a parent, or whose parent is already over the limit, resolves to itself
		// and stays ungrouped at this level.
		if (keeper==null || keeper==node)
			continue;
		
		result.add(keeper, pn);
	}

	return result;
}

private HiNode resolveAncestor(HiNode node, int level) {
	HiNode result = node;
	if (node != null && node.getParent() != null) {
		// Climbs while the parent's level is at most tolerance + level and returns the highest
		// ancestor reached; with tolerance 1 and level 2, it climbs through parents of level 3 or
		// less.
		if(metric.getLevel(node.getParent()) <= tolerance + level)
			result = resolveAncestor(node.getParent(), level);
	}
	return result;
}

private class LevelGroups {
	
	/**
	 * Keyed by ancestor node, so the order in which subgroups are created follows HashMap
	 * iteration and is unspecified.
	 */
	final Map groups = new HashMap();

	LevelGroups(int level) {}
	
	void add(HiNode key, Partition pn) {
		LevelGroup group = (LevelGroup)groups.get(key);
		if (group==null) {
			group = new LevelGroup(key);
			groups.put(key, group);
		}
		group.members.add(pn);
	}
	
	void apply(Decoration parent) {
		for (Iterator it=groups.values().iterator(); it.hasNext(); )
			((LevelGroup)it.next()).apply(parent);
	}
	
	private class LevelGroup {
		
		final HiNode key;
		final List members = new ArrayList();
		
		LevelGroup(HiNode key) {
			this.key = key;
		}
		
		void apply(Decoration parent) {
			if (members.size()>0) {
				Decoration theDecoration = parent.createSubgroup(AutoLevelPartitioner.this);
				theDecoration.setCustomName(key.getRelativeName(scope,false));
				for (Iterator m = members.iterator(); m.hasNext(); ) {
					Partition pn = (Partition)m.next();
					HiNode node = (HiNode)pn.getKeyHolder();
					node.detachFromParent();
					theDecoration.addChild(node);
					
					try {
	
						EntityNode n = pn.getKeyHolder().getEntityNode();					
						// The qualifier is the source's name relative to the group ancestor. A
						// failure here is only logged, and the node stays moved.
						n.setQualifier(n.getEntity().getHiSource(true).getRelativeName(key, false));
					
					} catch (Exception e) {
						
						HeadwayLogger.info("Problem getting custom name in AutoLevelPartitioner");
					}
				}
			}
			parent.invalidateGraph();
		}

		
	}
}
}
