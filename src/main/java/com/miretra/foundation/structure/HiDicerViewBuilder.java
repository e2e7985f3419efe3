package com.miretra.foundation.structure;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.AbstractNodeFilter;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeFinder;
import com.miretra.foundation.model.NodeMarker;
import com.miretra.foundation.model.Relation;
import com.miretra.foundation.relation.UsageRelation;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.NameComparator;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
* Builds a model graph from the nodes of an xb graph, whose names are split
* by the HiDicer's token separator. The tree structure is then applied by the
* configured structure builder.
*/

public class HiDicerViewBuilder extends AbstractNodeFilter implements
		StructureContext {

	protected final NodeMarker hiDicer;

	/**
	* Creates a builder for the given HiDicer, which must provide a token
	* separator one character long.
	*/
	public HiDicerViewBuilder(NodeMarker hiDicer) {
		// The separator is checked to be one character here, so getSeparator can take charAt(0)
		// without a bounds check.
		if (hiDicer == null || hiDicer.getTokenSeparator() == null || hiDicer.getTokenSeparator().length() != 1)
			throw new IllegalArgumentException(
					"HiDicerViewBuilder requires a valid HiDicer that provides a token separator one character long!");
		this.hiDicer = hiDicer;
	}

	public Relation createRelation() {
		return new UsageRelation();
	}

	public String getViewName() {
		return "ViewBuilder for HiDicer";
	}

	public String getViewDescription() {
		return getViewName();
	}

	private AbstractStructureBuilder structureBuilder = null;

	private boolean grouped;

	public void accepts(AbstractStructureBuilder sb) {
		this.structureBuilder = sb;
		// Grouping, and with it the nesting of path nodes, is on only for a
		// MixedEntityStructureBuilder.
		grouped = sb instanceof MixedEntityStructureBuilder;
	}

	/**
	* Creates a node for each element of the specified graph. When grouped,
	* an element is attached to the previous one or one of its ancestors if that is its parent path,
	* else to the root.
	*/
	protected ModelGraph buildModel(XbSet xb, JobContext ctx, NodeFinder finder)
			throws Exception {

		filterParent = finder;

		// accepts must have been called before the model is built.
		if (structureBuilder == null)
			throw new RuntimeException("StructureBuilder not set in HiDicerViewBuilder");

		ModelGraph mgraph = new ModelGraph(xb, this);

		List nodes = new ArrayList(xb.graph.getNodes());
		// Sorting by name puts a path right before its children, which the parent check below
		// relies on.
		if (grouped)
			Collections.sort(nodes, new NameComparator());

		List l = new ArrayList();
		Job j = new Job(ctx, "Generating view", xb.graph.getNodes().size());
		ctx.beginJob(j);
		PathNode lastNode = null;
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Node n = (Node) it.next();
			PathNode pn = new PathNode(n);
			HiNode lastNodeParent = mgraph.root;
			// The preceding node and its ancestors are tried as parent. For "a", "a/b", "a/c" with
			// separator '/', both "a/b" and "a/c" go under "a".
			if (grouped && lastNode != null) {
				String parentPath = pn.getParentPath();
				HiNode cand = lastNode;
				while (parentPath != null && cand instanceof PathNode
						&& !parentPath.equals(((PathNode) cand).getDisplayName(true)))
					cand = cand.getParent();
				if (parentPath != null && cand instanceof PathNode)
					lastNodeParent = cand;
			}
			lastNodeParent.addChild(pn);
			l.add(pn);
			lastNode = pn;
			ctx.advanceJob(j, true);
		}

		ctx.endJob(j);

		Message m = new Message(ctx, "Applying structure");
		ctx.showMessage(m);

		// The structure builder runs only after every path node is attached, so it sees the whole
		// tree.
		structureBuilder.build(mgraph);

		// Collapse parents that contain only one child
		if (structureBuilder instanceof MetaPackageStructureBuilder) {
			// Each created node whose parent has no other child and a parent of its own is moved to its grandparent, and
			// the emptied parent is detached. Nodes are visited once, in creation order.
			for (Iterator childIt = l.iterator(); childIt.hasNext();) {

				HiNode child = (HiNode) childIt.next();
				HiNode parent = child.getParent();
				if (parent.getChildList().size() == 1 && parent.getParent() != null) {
					child.detachFromParent();
					parent.getParent().addChild(child);
					parent.detachFromParent();
				}
			}
		}

		ctx.hideMessage(m);
		return mgraph;
	}

	public int priority(Object key) {
		return 0;
	}

	public char getSeparator() {
		return hiDicer.getTokenSeparator().charAt(0);
	}

	public String getLabel(EntityNode n) {
		// When grouped, the label is the parent path, which is null for a name without a
		// separator.
		return grouped ? ((PathNode) n).getParentPath() : n.getDisplayName(false);
	};

	public String getDefaultRoot() {
		return null;
	}

	public HiNode findParentFolder(EntityNode first, String group, Object filterKey) {

		// This is always the root of the node's tree; group and filterKey are not used.
		return first.getTree().root;
	}

	public Object getContext() {
		return null;
	}

	private class PathNode extends EntityNode {

		PathNode(Node srcGraphNode) {

			super(srcGraphNode);
		}

		public String getDisplayName(boolean longForm) {
			return getShortName(longForm);
		}

		public String getShortName(boolean longForm) {
			return getElement().toString();
		}

		public String getDefaultName(boolean longForm) {
			String text = getShortName(false);
			// With separator '/', "a/b/c" gives "c" here and "a/b" as parent path. A name without
			// a separator is its own default name and has a null parent path.
			int p = text.lastIndexOf(HiDicerViewBuilder.this.getSeparator());
			return p == -1 ? text : text.substring(p + 1);
		}

		public String getParentPath() {
			String text = getShortName(false);
			int p = text.lastIndexOf(HiDicerViewBuilder.this.getSeparator());
			return p == -1 ? null : text.substring(0, p);
		}

		public String getTypeName() {
			return HiDicerViewBuilder.this.hiDicer.getNodeTypeName();
		}

		public int getWeight() {
			return 26 + 1;
		}

		/**
		 * Path nodes take children only when grouped, matching the nesting done in buildModel.
		 */
		public boolean canHaveChildren() {
			return HiDicerViewBuilder.this.grouped;
		}
	}

}
