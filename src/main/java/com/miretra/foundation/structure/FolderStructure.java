package com.miretra.foundation.structure;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups elements into folders.
 */

public class FolderStructure extends AbstractStructureBuilder {

	private final String groupLabel;

	public FolderStructure(StructureContext params) {
		this(params, null);
	}

	public FolderStructure(StructureContext params, String groupLabel) {
		super(params);

		// A null label falls back to "folder".
		this.groupLabel = groupLabel != null ? groupLabel : "folder";
	}

	/**
	 * Moves each uncounted child of the root into its parent folder.
	 */
	public void build(ModelGraph mgraph) {
		Object filterKey = context.getContext();

		List<HiNode> all = new ArrayList<HiNode>();
		List selected = all;

		// This iterates a copy of the root's children, so moving nodes out of the root during the
		// loop does not disturb the iteration.
		for (Iterator it = new ArrayList(mgraph.root.getChildList()).iterator(); it.hasNext();) {

			// Every root child must be an EntityNode. Counted ones stay where they are.
			EntityNode e = (EntityNode) it.next();
			if (e.isCounted())
				continue;

			selected.add(e);

			// resolve the package name
			String group = getPackageName(e);
			HiNode folder = context.findParentFolder(e, group, filterKey);

			folder = resolveNode(folder, group, true, this, filterKey);
			// Folders show wherever they sit; an ungrouped package right below the root is hidden.
			for (HiNode f = folder; f instanceof StructureNode; f = f.getParent())
				((StructureNode) f).markGrouped();

			relink(e, folder);
		}
	}

	/** Folders are the scopes of this structure. */
	public ScopedNode createNode(HiNode parent, String name) {
		return createGroup(parent, name);
	}

	public ScopedNode createGroup(final HiNode node, String name) {
		return new FolderGroup(node, name);
	}

	private class FolderGroup extends ScopedNode {

		FolderGroup(HiNode node, String filterDef) {
			super(node, filterDef, FolderStructure.this.context.getDefaultRoot(),
					FolderStructure.this.context.getSeparator());
		}

		public boolean isPackage() {
			return true;
		}

		public boolean isFolder() {
			return true;
		}

		public String getGroupLabel() {
			return groupLabel;
		}

		public String getKind() {
			return "folder";
		}

	}

}
