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
 * Collects the modules with design changes, together with their dependency matrices.
 */
public class DesignChangeNodeCollector extends Collector {
	
	/**
	 * For the dependency matrix sections
	 */
	private static final DependencyMatrixCollector matrixWriter = new DependencyMatrixCollector();
	
	
	@Override
	public void collect(XmlSettingsElement elt) throws Exception {

		Element rootElement = addElement(elt.getRootElement(), "design-changes");

		ModelGraph mg = (ModelGraph) elt.lookup("lite-view", true);

		// first determine which modules are changing
		List changed = new ArrayList();
		// The whole tree is scanned before writing, so the output follows tree order.
		collectChanges(mg.root, changed);
		
		// now write them out
		for (ChangedModule cm : (List<ChangedModule>)changed) {
			Element moduleElement = addElement(rootElement, "hinode");
			addModuleAttributes(moduleElement, cm.module, false);
			
			// dependency matrix
			if (includeDetails(false)) {
				// Reuses the matrix builder of the dependency matrix page on the stored bounded
				// graph, writing rows under the module element.
				matrixWriter.buildMatrix(moduleElement, cm.graph);
			}
		}
	}
	
	
	/**
	 * Pre-order walk: a changed parent is listed before its changed children, and a module appears
	 * at most once, with the graph it was checked against.
	 */
	private void collectChanges(HiNode module, List changed) {

		// module bounded graph
		Graph graph = module.getBoundedGraph(false);

		ChangedModule changedModule = null;

		// check all nodes of the bounded graph and their edges
		for (NodeCursor nc = graph.nodes(); nc.hasNext() && changedModule == null;) {
			
			Node node = nc.next();
			
			// a node or an edge with a status marks the module as changed
			if (getNodeStatus((HiNode) node.data) != null) {
				changedModule = new ChangedModule(module, graph);
			}
			// Edges are skipped once the node itself has marked the module, because the loop
			// condition also tests changedModule.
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
	 * Keeps the graph that was checked together with its module so the matrix matches the detected
	 * change.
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
