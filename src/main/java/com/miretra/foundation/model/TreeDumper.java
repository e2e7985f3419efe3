package com.miretra.foundation.model;

import java.io.PrintStream;

/**
 * Simple utility to dump all or part of a {@link ModelGraph} to standard
 * output.
 */
public class TreeDumper {

	final PrintStream out;
	final ModelGraph model;
	
	/**
	 * Sends nodes to standard output.
	 */
	public TreeDumper(ModelGraph model) {
		this(model, System.out);
	}
	
	/**
	 * Sends nodes to the given PrintStream.
	 */
	public TreeDumper(ModelGraph model, PrintStream out) {
		this.model = model;
		this.out = out;
	}
	
	/**
	 * Dump the entire tree, no holder filtering.
	 */
	public void dump() {
		dump(model.root, null);
	}
	
	
	/**
	 * Dump the entire tree, filtering out nodes of given class.
	 */
	public void dump(Class filterClass) {
		dump(model.root, filterClass);
	}
	

	public void dump(HiNode node) {
		dump(node, null);
	}
	
	/**
	 * Dump from the starting node, filtering out nodes of given class.
	 */
	public void dump(HiNode start, Class filterClass) {
		dumpNode(start, filterClass, 0);
	}
	
	private void dumpNode(HiNode node, Class filter, int level) {
		// Only an exact class match is skipped, not subclasses. The node's whole subtree is
		// skipped with it.
		if (node.getClass() == filter) return;
		
		for (int i=0; i<level; i++) out.print("   ");
		out.println(node.getName(true));
		NodeIterator it = node.childIterator();
		while (it.hasMore()) {
			dumpNode(it.nextNode(), filter, level+1);
		}
	}
	
}
