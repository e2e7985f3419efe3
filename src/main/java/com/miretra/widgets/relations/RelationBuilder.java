/*
 * Collects the source and target ends of a relationship as two node sets. The sets are filled by
 * the constructors from two nodes, from an inferred edge's resolved entities, from a relation's
 * partition key holders (groups are expanded to their leaf entities), or from a layering model's
 * dependencies. buildRelation then picks PairRelation when each end has at most one node and
 * ClusterRelation otherwise. It passes on the layering and the hidden-edge choice, and copies the
 * stored end labels onto the result. buildDirectedRelation builds a NodePair instead and rejects
 * clusters.
 */
package com.miretra.widgets.relations;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayeringModel;
import com.miretra.foundation.model.CompositeEdge;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.NodeSet;
import com.miretra.foundation.model.Relationship;
import com.miretra.foundation.model.link.NodePair;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.KeyHolder;
import com.miretra.foundation.partition.Relation;

import java.util.Iterator;

/**
 * Builds up {@link Relationship}s between two regions, either a pair of
 * <tt>HiNode</tt>s, or a pair of sets of <tt>HiNode</tt>s (a
 * {@link NodeSet NodeSet}).
 */

public class RelationBuilder {

	/**
	 * Index 0 is the source end and 1 the target end, matching the byte end arguments used
	 * throughout.
	 */
	private final NodeSet ends[] = new NodeSet[] { new NodeSet(), new NodeSet() };
	private final String labels[] = new String[] { null, null };
	/**
	 * Only the layering constructor sets linked, so a layering with no dependencies still counts
	 * as non-empty in isEmpty.
	 */
	private boolean linked, directed = true;
	private LayeringModel layering = null;
	private boolean includeHidden = true;

	public RelationBuilder(HiNode origin, HiNode target) {
		ends[0].add(origin);
		ends[1].add(target);
	}

	public RelationBuilder(InferredEdge ie) {
		if (ie != null) {
			for (byte i = 0; i < 2; i++) {
				getEnds(i).add(ie.getIndexedEntity(i).resolve(true));
			}
		}
	}

	public RelationBuilder(Relation r) {
		if (r != null) {
			for (byte i = 0; i < 2; i++) {
				KeyHolder kh = r.getEndpointPartition(i).getKeyHolder();
				if (kh.getEntityNode() != null) {
					HiNode he = NodeConverter.toHiNode(kh.getEntityNode().getEntity().resolve(true));
					getEnds(i).add(he);
				} else {
					// A group end receives every leaf entity under the group and takes the group's
					// name as its label; single-entity ends keep a null label.
					collectEnds(kh.getGroup(), getEnds(i));
					labels[i] = kh.getGroup().getName(false);
				}
			}
		}
	}

	public RelationBuilder(LayeringModel layering) {
		this(layering, true);
	}

	public RelationBuilder(LayeringModel layering, boolean includeHidden) {
		this("", layering, includeHidden);
	}

	public RelationBuilder(String labelPrefix, LayeringModel layering, boolean includeHidden) {
		this.layering = layering;
		this.includeHidden = includeHidden;

		if (layering != null) {

			int f = 0;

			for (Iterator it = layering.getDependencies().iterator(); it.hasNext();) {
				// The cast assumes every dependency entry is an LSRDependency; any other entry
				// type fails here.
				LSRDependency dep = (LSRDependency) it.next();

				ends[0].add(endpointOf(dep.getSource()));
				ends[1].add(endpointOf(dep.getTarget()));

				if (dep.getEdge() != null) {
					Edge e = dep.getEdge();
					// A composite edge is recomputed before its flags are OR-ed in.
					if (e instanceof CompositeEdge) {
						((CompositeEdge) e).recompute();
					}
					// Flags accumulate across dependencies, for example 0b01 and 0b10 combine to
					// 0b11.
					f |= e.getFlags();
				}
			}
			//store the combined flags of all dependency edges
			layering.setFlags(f);

			// The two shorter constructors pass an empty prefix, so the label then begins with a
			// space before the quoted name.
			labels[0] = labelPrefix + " '" + layering.getSourceItem().getDisplayName() + "'";
			labels[1] = labelPrefix + " '" + layering.getTargetItem().getDisplayName() + "'";

			linked = true;
		}
	}

	private HiNode endpointOf(Object o) {
		return (HiNode) ((Node) o).payload;
	}

	/**
	 * Get all the component nodes that are leaves of the decoration.
	 */
	private void collectEnds(Decoration d, NodeSet results) {
		NodeIterator it = d.getChildIterator();
		while (it.hasNext()) {
			KeyHolder kh = (KeyHolder) it.next();
			if (kh.getGroup() != null) {
				collectEnds(kh.getGroup(), results);
			} else {
				results.add(NodeConverter.toHiNode(kh.getEntityNode().getEntity().resolve(true)));
			}
		}

	}

	public NodeSet getEnds(byte end) {
		return ends[end];
	}

	public boolean getDirected() {
		return directed;
	}

	public void setDirected(boolean val) {
		directed = val;
	}

	public boolean isEmpty() {
		return ends[0].size() == 0 && ends[1].size() == 0 && !linked;
	}

	public Relationship buildRelation() {
		return buildRelation(false);
	}

	public Relationship buildRelation(boolean invert) {

		if (isEmpty()) {
			return null;
		} else {
			Relationship r;

			// One source with one or no target goes to PairRelation; two sources with one target
			// go to ClusterRelation.
			if (ends[0].size() <= 1 && ends[1].size() <= 1) {
				// directed fills the revised argument and invert the reverse argument.
				r = new PairRelation(ends[0].getSingle(), ends[1].getSingle(), directed, invert, layering, includeHidden);
			} else {
				// ClusterRelation throws IllegalArgumentException on an empty end array, so two
				// sources and no targets fails here.
				r = new ClusterRelation(ends[0].toNodeArray(), ends[1].toNodeArray(), directed, invert, layering, includeHidden);
			}

			for (byte i = 0; i < 2; i++) {
				r.setLabelText(i, labels[i]);
			}

			return r;
		}
	}

	public Relationship buildDirectedRelation(byte dir) {
		return buildDirectedRelation(dir, false);
	}

	public Relationship buildDirectedRelation(byte dir, boolean transitive) {

		if (isEmpty()) {
			return null;
		} else if (ends[0].size() <= 1 && ends[1].size() <= 1) {

			Relationship r = new NodePair(ends[0].getSingle(), ends[1].getSingle(), directed, dir, transitive);

			for (byte i = 0; i < 2; i++) {
				r.setLabelText(i, labels[i]);
			}

			return r;

		} else {
			// Directed relationships are only built when each end holds at most one node.
			throw new IllegalArgumentException("Directionalrelationship not defined for clusters");
		}

	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append(ends[0]);
		b.append(" --> ");
		b.append(ends[1]);
		return b.toString();
	}

}
