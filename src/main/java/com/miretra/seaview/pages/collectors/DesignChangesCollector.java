package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.model.ChildCursor;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.pages.XmlSettingsElement;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Collects the design changes, i.e. the modules whose bounded graph contains a node or
 * an edge with a status, walking the module tree recursively.
 */
public class DesignChangesCollector extends Collector {

	/**
	 * For dependency matrix purposes
	 */
	private static final MatrixCollector writer = new MatrixCollector();

	
	@Override
	public void collect(XmlSettingsElement elt) throws Exception {

		Element rootElement = addElement(elt.getRootElement(), "design-changes");

		// The lookup's second argument is true; a missing lite view is not checked for here, so
		// mg.root must exist.
		ModelGraph mg = (ModelGraph) elt.lookup("lite-view", true);

		// first determine which modules are changing
		List changed = new ArrayList();
		// Changes are collected in full before any element is written, so every hinode element
		// follows the design-changes root in tree order.
		collectChanges(mg.root, changed);
		
		// now write them out
		for (ChangedModule cm : (List<ChangedModule>)changed) {
			Element moduleElement = addElement(rootElement, "hinode");
			addModuleAttributes(moduleElement, cm.module, false);
			
			// dependency matrix
			if (includeDetails(false)) {
				// The matrix covers the module's bounded graph as it was captured during the scan,
				// not a fresh copy.
				writer.writeMatrix(moduleElement, cm.graph);
			}
		}
	}
	
	
	/**
	 * Walks the module tree depth first, adding a parent before its children, so the output lists
	 * modules in pre-order; each module is added at most once.
	 */
	private void collectChanges(HiNode module, List changed) {

		// module bounded graph
		Graph graph = module.getBoundedGraph(false);

		ChangedModule changedModule = null;

		// check all nodes of the bounded graph and their edges.
		for (NodeCursor nc = graph.nodes(); nc.hasNext() && changedModule == null;) {
			
			Node node = nc.next();
			
			// a node or an edge with a status marks the module as changed
			if (getNodeStatus((HiNode) node.data) != null) {
				changedModule = new ChangedModule(module, graph);
			}
			// Edges are only scanned while no change is found yet; a node status set on this same
			// node already ends both loops.
			for (EdgeCursor ec = node.edges(0); ec.hasNext()&&changedModule==null;) {
				Edge e = ec.next();
				if (getEdgeStatus(e) != null) {
					changedModule = new ChangedModule(module, graph);
				}
			}
		}
		
		if (changedModule != null) {
			changed.add(changedModule);
		}

		// recurse into the children
		for (ChildCursor cc = module.children(); cc.hasNext();) {
			collectChanges(cc.next(), changed);
		}
	}

	private void addModuleAttributes(Element moduleElement, HiNode module, boolean fullName) {
		addAttribute(moduleElement, "name", fullName ? module.getFullName(false) : module.getName(false));

		// either the general module type or the module's own type
		if (useGeneralType)
			addAttribute(moduleElement, "type", "module_general");
		else
			addAttribute(moduleElement, "type", module.getTypeName());

		// status
		addAttribute(moduleElement, "status", getNodeStatus(module));

		// level
		addAttribute(moduleElement, "level", module.getLevel());
	}

	/**
	 * Pairs a changed module with the bounded graph that was scanned, so the matrix is written
	 * from that same graph.
	 */
	private class ChangedModule {
		final HiNode module;
		final Graph graph;

		ChangedModule(HiNode module, Graph graph) {
			this.module = module;
			this.graph = graph;
		}
	}

}
