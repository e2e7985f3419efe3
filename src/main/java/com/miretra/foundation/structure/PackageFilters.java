/*
 * Registers named scope filters over structure nodes and adds a design filter that unions the root
 * with the not-package filter. Each TypeScope subclass tests the wrapped node's folder, package or
 * new flags in matchesExtra, and each passes 10 to its superclass.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.structure.ScopeRegistry.TypeScope;

public abstract class PackageFilters extends ScopeRegistry {

	public PackageFilters(String folderIssue, String packageIssue) {

		notFolderFilter = register(new NotFolder(folderIssue));

		notPackageFilter = register(new NotPackage(packageIssue));

		folderFilter = register(new Folder());

		newFolderFilter = register(new NewFolder());

		packageNotMetaFilter = register(new PackageNotMeta());

		// Built last, because the union reads notPackageFilter, which must already be assigned
		// above.
		designFilter = byUnion("design", new NodeFilter[] { ROOT, notPackageFilter });

	}

	/**
	 * Instance field initializers run before the constructor body, so this filter is registered
	 * before the others.
	 */
	public final NodeFilter packageFilter = byType("package", 10);

	public final NodeFilter notFolderFilter;

	public final NodeFilter notPackageFilter;

	public final NodeFilter folderFilter, newFolderFilter;

	public final NodeFilter packageNotMetaFilter;

	public final NodeFilter designFilter;

	private static class NotFolder extends TypeScope {

		NotFolder(String folderIssue) {
			super(folderIssue, 10);
		}

		/**
		 * The cast means every node reaching this test must be a StructureNode, or a
		 * ClassCastException is thrown.
		 */
		protected boolean matchesExtra(HiNode n) {
			return !((StructureNode) n).getWrapped().isFolder();
		}
	}

	private static class NotPackage extends TypeScope {

		NotPackage(String packageIssue) {
			super(packageIssue, 10);
		}

		protected boolean matchesExtra(HiNode n) {
			return !((StructureNode) n).getWrapped().isPackage();
		}
	}

	private static class Folder extends TypeScope {

		Folder() {
			super("folder", 10);
		}

		protected boolean matchesExtra(HiNode n) {
			StructureNode node = (StructureNode) n;
			return node.getWrapped().isFolder() && node.getWrapped().isPackage();
		}
	}

	private static class NewFolder extends TypeScope {

		NewFolder() {
			super("new-folder", 10);
		}

		/**
		 * Same test as Folder, plus the wrapped node must be new.
		 */
		protected boolean matchesExtra(HiNode n) {
			StructureNode node = (StructureNode) n;
			return node.getWrapped().isFolder() && node.getWrapped().isPackage() &&
					node.getWrapped().isNew();
		}
	}

	private static class PackageNotMeta extends TypeScope {

		PackageNotMeta() {
			super("package-not-meta", 10);
		}

		/**
		 * Only isPackage on the wrapped node is checked.
		 */
		protected boolean matchesExtra(HiNode n) {
			return ((StructureNode) n).getWrapped().isPackage();
		}
	}

}
