/*
 * Refines a dependency graph owned by a ModelLoader in two phases run by buildGraph. prepareGraph
 * disconnects excluded nodes, adds edges from bean definitions found in the context's inner class
 * files, and looks up each node through ModuleDescriptor. completeGraph then folds synthetic
 * member nodes into what they point to and redirects callers of new inherited members. When
 * caching is on, it also links each class to its further ancestors. Passes that disconnect nodes
 * walk a copy of the node list rather than the live list.
 */
package com.miretra.build.graph;

import com.miretra.build.model.ArtifactGraphNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.classpath.AbstractClassPathEntry;
import com.miretra.build.model.classpath.ArchiveEntry;
import com.miretra.classpath.DirectoryLocation.FileEntry;
import com.miretra.build.model.spring.BeanDefinition;
import com.miretra.build.spring.BeanDefinitionLoader;
import com.miretra.build.model.spring.BeanReference;
import com.miretra.build.spring.BeanSource;
import com.miretra.build.model.spring.ServiceReference;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.AbstractElement;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.filter.NameFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeGraphBuilder {

	protected final ModelLoader context;
	protected final Graph graph;

	/**
	 * A null filter means nothing matches in matchesFilter, and the two key sets are then left
	 * null.
	 */
	private final NameFilter filter;
	private final Set excludedKeys;
	private final Set seenKeys;

	protected final boolean enabled = true;

	/**
	 * The GraphBuildContext is cast to ModelLoader, so any other context throws
	 * ClassCastException.
	 */
	protected NodeGraphBuilder(GraphBuildContext context) {
		this((ModelLoader) context);
	}

	public NodeGraphBuilder(ModelLoader context) {
		this.context = context;
		graph = context.graph;

		// get the filter from the config
		filter = context.config.getExcludes();

		excludedKeys = filter == null ? null : new HashSet();
		seenKeys = filter == null ? null : new HashSet();
	}

	/** A flat builder keeps no member nodes, so their modifiers and flags are not applied. */
	public boolean isExcluded() {
		return isFlat();
	}

	/**
	 * Returns false for every node, so findOrAddNode always gets past its ignore check.
	 */
	public final boolean isIgnored(ArtifactRef node) {
		return false;
	}

	/**
	 * An inner class matches when its parent matches, checked recursively. For example, a/B$C is
	 * excluded whenever a/B is. Slashes become dots before matching, so a/b/C is tested as a.b.C.
	 */
	final boolean matchesFilter(ArtifactRef node) {

		// check the parent ref flag for inner classes
		if (node.isInner() && matchesFilter(node.getParent())) {
			return true;
		}

		// check the node itself
		return filter == null ? false : filter.matches(node.toString().replace('/', '.'));
	}

	protected Node findOrAddNode(DependencyNode node, boolean skeleton) {

		// a flat builder adds a member as its class
		if (isFlat() && node instanceof ArtifactNode) {
			return resolveNode(node, false);
		}

		// create a new node - if it does not exist

		if (!skeleton) {

			// find out if we have been excluded
			if (isIgnored(node.getNode())) {
				return null;
			}
		}
		// Nodes are looked up by the element's key; when one already exists, its stored payload
		// replaces the argument, so the state change below applies to the element held in the
		// graph.
		Node tcgNode = graph.findNodeOrNull(node.getXbNode().getKey());
		if (tcgNode == null) {
			tcgNode = graph.addNodeFor(node.getXbNode());
			if (!skeleton) {
				// A newly added node gets state 1 unless it is added as a skeleton; skeleton mode
				// then sets state 0 even on a node that already existed.
				node.getXbNode().setState((byte) 1);
			}
		} else {
			node = (DependencyNode) tcgNode.payload;
		}

		if (skeleton) {
			node.getXbNode().setState((byte) 0);
		}
		return tcgNode;

	}

	protected void linkNodes(Node tcgHost, Node tcgTarget, int flag) {
		// The edge and its flags are handled by XbSet; callers use flag 8 for self edges and 1024
		// for ancestor links.
		XbSet.setEdgeFlags(tcgHost, tcgTarget, flag);
	}

	protected void buildGraph() {
		// Excluded nodes and bean links must be settled before completeGraph redirects and purges
		// members.
		prepareGraph();
		completeGraph();
	}

	/** Whether this builder folds nested classes and members into their classes. */
	public boolean isFlat() {
		return false;
	}

	/** The graph node for dn, added if missing; with addSelfEdge it also gets an edge to itself. */
	protected Node resolveNode(DependencyNode dn, boolean addSelfEdge) {
		Node n = findOrAddNode(dn, false);
		if (addSelfEdge && n != null) {
			// A self edge is added only when the node was found or added, with flag 8.
			linkNodes(n, n, 8);
		}
		return n;
	}

	/** First build step: drops excluded nodes, adds bean links and resolves referenced classes. */
	protected void prepareGraph() {
		removeExcluded();
		loadBeanDefinitions();
		// Walks a copy of the node list, so the walk is not disturbed if lookups change the graph.
		List<Node> copy = new ArrayList<Node>(graph.getNodes());
		Iterator<Node> it = copy.iterator();
		while (it.hasNext()) {
			Node n = it.next();
			ModuleDescriptor.lookupNode(n, true);
		}
	}

	/** Last build step: drops synthetic and inherited members and links inherited classes. */
	protected void completeGraph() {
		removeSyntheticNodes();
		purgeInheritedMembers();
		// Ancestor links are added only when the config enables caching.
		if (context.config.isUseCache()) {
			linkClassMembers();
		}

	}

	/**
	 * Try parse each classpath entry for bean definitions
	 */
	protected void loadBeanDefinitions() {
		// Without inner class files there is nothing to scan, so no bean edges are added.
		if (context.innerClassFiles == null) {
			return;
		}
		BeanSource beanSource = new BeanDefinitionLoader();

		Iterator keys = context.innerClassFiles.keySet().iterator();
		String key;
		while (keys.hasNext()) {
			key = (String) keys.next();
			// Plain file entries are loaded directly, and archive entries are loaded by key from
			// their archive file; other entry types are skipped. A failed load is logged at info
			// level and scanning continues.
			if (context.innerClassFiles.get(key) instanceof FileEntry) {
				File tmpFile = ((AbstractClassPathEntry) context.innerClassFiles
						.get(key)).getFile();
				try {
					beanSource.load(tmpFile);
				} catch (Exception ex) {
					HeadwayLogger.info("Not a bean def file "
							+ tmpFile.getAbsolutePath());
				}
			} else if (context.innerClassFiles.get(key) instanceof ArchiveEntry) {
				File tmpFile = ((AbstractClassPathEntry) context.innerClassFiles
						.get(key)).getFile();
				try {
					beanSource.loadFromClasspath(key, tmpFile);
				} catch (Exception ex) {
					HeadwayLogger.info("Not a bean def file " + key
							+ " in classpath = " + tmpFile);
				}
			}
		}

		if (beanSource == null || beanSource.getBeanDefinitions().isEmpty()) {
			return;
		}
		Iterator<Map.Entry> it = beanSource.getBeanDefinitions().entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry def = it.next();

			// have to resolve empty bean definitions
			if (((BeanDefinition) def.getValue()).getBeanClass() == null) {

				if (((BeanDefinition) def.getValue()).getParentName() == null) {
					continue;
				}
				BeanDefinition d = (BeanDefinition) beanSource
						.getBeanDefinitions().get(
								((BeanDefinition) def.getValue())
										.getParentName());

				if (d == null) {
					continue;
				}

				((BeanDefinition) def.getValue()).setClassName(d.getClassName());
			}

			// now link up all the dependencies
			ArtifactRef currentBeanRef = ((BeanDefinition) def
					.getValue()).getBeanClass();

			// The bean's class node may be absent; when present, its ArtifactRef key is marked as
			// a bean.
			Node tcgCurrentNode = graph.findNode(currentBeanRef, false);
			if (tcgCurrentNode != null) {
				((ArtifactRef) tcgCurrentNode.getKey()).setBean(true);
			}

			// look up all service references
			List lst = ((BeanDefinition) def.getValue()).getServices();
			Iterator<ServiceReference> servicesIt = (Iterator<ServiceReference>) lst.iterator();

			while (servicesIt.hasNext()) {
				ServiceReference serv = servicesIt.next();

				try {
					// Each service reference adds an edge with flag 4096 to the class of the named
					// bean, whose dotted name is turned into slashes, so a.b.C becomes a/b/C. Any
					// exception is swallowed and the reference is skipped.
					XbSet.setEdgeFlags(
							tcgCurrentNode,
							graph.findNodeOrNull(ArtifactRef
									.parse(((BeanDefinition) beanSource
											.getBeanDefinitions().get(
													serv.getName()))
									.getClassName().replace('.',
											'/'))),
							4096);
				} catch (Exception ex) {
				}

			}

			// look up all the bean references
			List dependencies = ((BeanDefinition) def.getValue()).getBeanReferences();
			Iterator<BeanReference> beansIt = (Iterator<BeanReference>) dependencies.iterator();

			while (beansIt.hasNext()) {
				BeanReference bean = beansIt.next();
				if (bean != null) {
					// A name that is a defined bean links to that bean's class; any other name is
					// read directly as a class name. Both cases use flag 8192.
					if (beanSource.getBeanDefinitions().get(bean.getName()) != null) {
						try {
							XbSet.setEdgeFlags(
									tcgCurrentNode,
									graph.findNodeOrNull(ArtifactRef
											.parse(((BeanDefinition) beanSource
													.getBeanDefinitions().get(
															bean.getName())).getClassName()
											.replace('.', '/'))),
									8192);
						} catch (Exception ex) {
						}
					} else {
						try {
							Node tcgBeanRefNode = graph.findNodeOrNull(ArtifactRef.parse(bean.getName()
									.replace('.', '/')));
							if (tcgBeanRefNode != null) {
								XbSet.setEdgeFlags(tcgCurrentNode, tcgBeanRefNode,
										8192);
							}
						} catch (Exception ex) {
						}

					}
				}

			}

		}
	}

	/**
	 * Remove edges and nodes for excluded items
	 */
	protected void removeExcluded() {
		// The checks are applied in order and the first match disconnects the node; nodes without
		// an ArtifactRef are kept.
		List<Node> copy = new ArrayList<Node>(graph.getNodes());
		for (Node n : copy) {

			DependencyNode d = (DependencyNode) n.payload;
			ArtifactRef ref = d.getNode();
			if (ref == null) {
				continue;
			}

			// check package pattern rules
			if (matchesFilter(ref)) {
				n.disconnect();
				continue;
			}

			// New elements are disconnected unless the config is verbose.
			if (d.getXbNode().isNew() && !context.config.isVerbose()) {
				n.disconnect();
				continue;
			}

			// Nodes with flag 1 are disconnected unless following links is enabled.
			if (d.hasFlag(1)
					&& !context.config.isFollowLinks()) {
				n.disconnect();
				continue;
			}

		}
	}

	/**
	 * Only member nodes whose name contains '$' but not "lambda$" are handled. For example,
	 * access$000 is handled, while run and lambda$main$0 are kept.
	 */
	private void removeSyntheticNodes() {
		List<Node> copy = new ArrayList<Node>(graph.getNodes());
		for (Node node : copy) {
			if (!(node.payload instanceof ArtifactNode)) {
				continue;
			}
			ArtifactNode n = (ArtifactNode) node.payload;
			if (n.graphNode.getName().contains("lambda$")
					|| n.graphNode.getName().indexOf('$') == -1) {
				continue;
			}
			// Field nodes are dropped without redirection. Other members first have every source
			// of their direction-1 edges linked, with the same flags, to each target of their
			// direction-0 edges.
			if (n instanceof PomModuleNode) {
				node.disconnect();
				continue;
			}

			EdgeCursor it = node.edgeIterator(0);
			while (it.hasNext()) {
				redirectEdges(node, it.next().target);
			}
			node.disconnect();

		}
	}

	/**
	 * Tries to find a member target that is the same as the inherited
	 * parameter, but available on some parent class or interface.
	 */
	private Node findInheritedTarget(Node tcgNode,
			ArtifactGraphNode target) {
		// Follows edges flagged 1 or 2 depth-first and returns the first node at the matching
		// member key on a parent that is not new. Each parent payload must be a ResolvedNode; null
		// means no ancestor has the member.
		EdgeCursor it = tcgNode.edgeIterator(0);
		while (it.hasNext()) {
			Edge e = it.next();
			if (!e.hasFlag(1)
					&& !e.hasFlag(2)) {
				continue;
			}
			Node parentClass = e.target;
			ResolvedNode parentClassName = (ResolvedNode) parentClass
					.payload;
			ArtifactGraphNode findKey = new ArtifactGraphNode(parentClassName
					.getNode(), target);
			Node parentTarget = graph.findNodeOrNull(findKey);
			if (parentTarget != null) {
				ArtifactNode elem = (ArtifactNode) parentTarget
						.payload;
				if (!elem.isNew()) {
					return parentTarget;
				}
			}

			// look at the parent of this parent for the inherited member
			parentTarget = findInheritedTarget(parentClass, target);
			if (parentTarget != null) {
				return parentTarget;
			}
		}
		return null;
	}

	/**
	 * Only class nodes start the walk. For C extends B extends A, C gets a 1024 edge to A but none
	 * to its direct parent B, since the first call passes parent as false.
	 */
	private void linkClassMembers() {
		List<Node> copy = new ArrayList<Node>(graph.getNodes());
		for (Node node : copy) {
			if (!(node.payload instanceof ResolvedNode)) {
				continue;
			}
			linkInherited(node, node, false);
		}
	}

	private void linkInherited(Node tcgClass, Node tcgInheritFrom,
			boolean parent) {
		// The edges are copied before linkNodes runs, so adding edges does not change the list
		// being walked.
		List<Edge> edges = new ArrayList<Edge>(tcgInheritFrom.edgesOf(0));
		Iterator<Edge> it = edges.iterator();
		while (it.hasNext()) {
			Edge e = it.next();
			if (!e.hasFlag(1)
					&& !e.hasFlag(2)) {
				continue;
			}
			Node parentClass = e.target;
			if (parent) {
				linkNodes(tcgClass, parentClass, 1024);
			}
			linkInherited(tcgClass, parentClass, true);
		}
	}

	/**
	 * Returns true if the node's element is new or modified.
	 */
	private boolean isUnwanted(Node tcgNode) {
		AbstractElement n = (AbstractElement) tcgNode.payload;
		return n.isNew() || n.isModified();
	}

	private void redirectEdges(Node tcgFrom, Node tcgTo) {
		// Each source of the direction-1 edges is linked to tcgTo with the old edge's flags; the
		// original edges stay, and callers disconnect tcgFrom afterwards.
		EdgeCursor it = tcgFrom.edgeIterator(1);
		while (it.hasNext()) {
			Edge e = it.next();
			linkNodes(e.source, tcgTo, e.getFlags());
		}
	}

	/**
	 * Handles only new member nodes. The master is the node of the member's own class; a missing
	 * master is logged and skipped, and a new or modified master is left untouched.
	 */
	private void purgeInheritedMembers() {
		List<Node> copy = new ArrayList<Node>(graph.getNodes());
		for (Node n : copy) {
			if (!(n.payload instanceof ArtifactNode)) {
				continue;
			}

			ArtifactNode elem = (ArtifactNode) n.payload;
			if (!elem.isNew()) {
				continue;
			}
			Node master = graph.findNodeOrNull(elem.getNode());
			if (master == null) {
				HeadwayLogger
						.warning("WARNING: Logic error purging missing inherited members on "
								+ n);
				continue;
			}
			if (isUnwanted(master)) {
				continue;
			}
			// Callers of the member are moved to the nearest inherited member found above the
			// master, if there is one.
			Node target = findInheritedTarget(master, elem.graphNode);
			if (target != null) {
				redirectEdges(n, target);
			}

			if (master.payload instanceof ResolvedNode) {
				ResolvedNode containingClass = (ResolvedNode) master.payload;
				AbstractElement el = containingClass
						.getXbNode();
				if ((el.getState() & 0) != 0) {
					n.disconnect();
				}

			} else {
				// A master that is not a class node loses this member.
				n.disconnect();
			}

		}

	}

}
