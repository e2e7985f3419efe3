package com.miretra.foundation.model;

public interface NodeFilter {

	String ROOT = "root";
	String CONTAINER = "container";
	String EXTENSION = "extension";
	String LEAF = "leaf";
	String VIRTUAL = "virtual";
	String ENTITY = "entity";
	String MODULE = "module";

	/**
	 * This is a single shared filter instance, created when the interface is initialised.
	 */
	NodeFilter ALL_NODES = new AllNodesFilter();

	/** The filter used when none is chosen: every node. */
	NodeFilter DEFAULT = ALL_NODES;

	public boolean accept(HiNode n);

}
