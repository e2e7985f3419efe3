/*
 * Runs several partitioners in a fixed order on a Decoration. The cluster partitioner first makes
 * temporary groups. Each of them, or the parent if none appear, gets the tangles partitioner and
 * then the utils partitioner, and oversized utils groups are split by the strong partitioner. The
 * temporary groups are then dissolved into the parent. Each step finds its output by comparing the
 * child list before and after the call.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This partitioner combines class and package partitioner, making sure the
 * whole partitioning makes sense.
 */
public class SmartPartitioner implements Partitioner {

	private final Partitioner classPartitioner = TanglesPartitioner.getInstance();
	private final Partitioner groupPartitioner = ClustersPartitioner.getInstance();
	private final Partitioner weakPartitioner = new UtilsPartitioner();
	private final Partitioner strongPartitioner = new StrongPartitioner();

	private final int minSize, maxSize;
	
	/**
	 * strongPartitioner must be a UtilsPartitioner at run time, or this cast fails.
	 */
	public SmartPartitioner(int minSize, int maxSize) {
		this.minSize = minSize;
		this.maxSize = maxSize;
		((UtilsPartitioner)weakPartitioner).setThreshold(minSize);
		((UtilsPartitioner)strongPartitioner).setThreshold(minSize);
	}
	
	public SmartPartitioner() {
		this(30, 100);
	}

	public String getName() {
		return "Smart paritioner";
	}
	
	public int getPriority() {
		return 3;
	}

	public boolean partition(Decoration parent) {
		
		Decoration[] groups = collectNewChildren(parent, groupPartitioner, true);
		if (groups.length==0) {
			partitionFirst(parent);
		} else {
			for (int i = 0; i < groups.length; i++) {
				partitionFirst(groups[i]);
			}
			for (int i = 0; i < groups.length; i++) {
				PartitionUtil.unfold(groups[i], true);
			}
		}
		parent.invalidateGraph();
		return true;
	}
	
	private void partitionFirst(Decoration parent) {
		collectNewChildren(parent, classPartitioner,true);
		partitionNested(parent);
	}

	private void partitionNested(Decoration parent) {

		Decoration[] subs = collectNewChildren(parent, weakPartitioner, false);
		
		for (int i = 0; i < subs.length; i++) {
			Decoration sub = subs[i];
			// Example with the defaults: a utils group with 150 edges exceeds 100, so the strong
			// partitioner runs on it. If that creates groups, the group is unfolded and removed,
			// which lifts them.
			if (sub.getDefaultView().getEdges().size()>maxSize) {
				if (collectNewChildren(sub, strongPartitioner, false).length>0)
					PartitionUtil.unfold(sub, true);
			}
		}
		
		// Iterates over a copy because partitionGroup can unfold and remove children of parent.
		for (Iterator iter = new ArrayList(parent.getChildList()).iterator(); iter.hasNext();) {
			KeyHolder h = (KeyHolder) iter.next();
			Decoration d = h.getGroup();
			if (d!=null && d.getPartitioner() instanceof UtilsPartitioner) {
				partitionGroup(d);
			}
		}
	}

	private void partitionGroup(Decoration parent) {
		if (parent.getDefaultView().getEdges().size()==0) {
			PartitionUtil.unfold(parent, true);
		} else {
			Decoration[] groups = collectNewChildren(parent, groupPartitioner, true);
			// Edgeless groups are dissolved. Otherwise, if clustering splits the group in two or
			// more, the group is removed and its clusters are lifted to level 3.
			if (groups.length>1) {
				PartitionUtil.unfold(parent, true);
				for (int i = 0; i < groups.length; i++) {
					groups[i].level = 3;
				}
			} 
		}
	}

	
	/**
	 * Partitions the given parent using the given partitioner and returns
	 * the newly added children.
	 */
	private Decoration[] collectNewChildren(
		Decoration parent,
		Partitioner partitioner,
		boolean useMin) {
		Graph edges = parent.getDefaultView();
		
		// When useMin is false, a parent with at most minSize edges is left untouched; for
		// example, 30 edges with the default of 30 is skipped.
		if (!useMin && edges.getEdges().size()<=minSize)
			return new Decoration[0];
		
		Set old = new HashSet(parent.getChildList());			
		partitioner.partition(parent);

		Set newSet = new HashSet(parent.getChildList());
		newSet.removeAll(old);
		List l = new ArrayList(newSet);
		for (Iterator it=l.iterator(); it.hasNext(); ) {
			if (!(it.next() instanceof Decoration))
				it.remove();
		}
		Decoration[] result = new Decoration[l.size()];
		l.toArray(result);
		return result;
	}
	
}
