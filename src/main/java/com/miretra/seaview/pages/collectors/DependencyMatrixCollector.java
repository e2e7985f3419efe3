package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.matrix.MatrixEntry;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.matrix.model.DependencyMatrix;

import org.jdom.Element;

/**
 * Constructs the dependency matrix information of the current graph's context.
 * 
 */
public class DependencyMatrixCollector extends Collector {

	@Override
	public void collect(XmlSettingsElement elt) throws Exception {
		// Get the graph.
		Graph graph = (Graph) elt.lookup("lite-graph", true);
		buildMatrix(elt.getRootElement(), graph);
	}
	
	/**
	 * Writes one row element per matrix entry under rootElement, with cells only for non-null
	 * edges, plus row totals.
	 */
	public void buildMatrix(Element rootElement, Graph graph) {
		// Set the matrix contents - edges, modules, etc.
		ViewFlags flags = new ViewFlags();
		flags.setGraph(graph);

		// build the matrix representation
		DependencyMatrix matrix = new DependencyMatrix(flags.getMatrixView().getEntries(false), graph);

		Element row = rootElement;

		// do the matrix
		for (int i = 0; i < matrix.getRowCount(); i++) {

			// upward and downward dependencies.
			int upward = 0;
			int downward = 0;
			int total = 0;
			Element cell;
			// Declared per row and never reset to downward inside it, so once an upward cell
			// occurs, every later cell in that row is also labelled upward.
			String type = "downward";

			// print the name.
			Element eltRow = addNodeElement(row, ((MatrixEntry) matrix.getItem(i)).getNode(true), "row");
			// Index is 1-based, so the first row gets index 1.
			addAttribute(eltRow, "index", i + 1);
			
			// now, for the value itself.
			for (int j = 0; j < matrix.getColumnCount(); j++) {
				HiNode module = ((MatrixEntry) matrix.getItem(j)).getNode(true);
				Edge edge = (Edge) matrix.getCell(i, j);

				if (edge != null) {
					
					// total value of the row
					total += edge.getWeight();
					
					// cell representation
					cell = addElement(eltRow, "cell");
					addAttribute(cell, "depName", module.getName(true));
					addAttribute(cell, "type", module.getTypeName());
					addAttribute(cell, "value", edge.getWeight());
					
					int upVal = 0;
					int downVal = 0;
					
					// add the value to our combination
					if (j > i) {
						type = "upward";
						upVal = edge.getWeight();
						upward += edge.getWeight();
					} else {
						downVal = edge.getWeight();
						downward += edge.getWeight();
					}
					
					// append dependency information
					addAttribute(cell, "upwardDependency", upVal);
					addAttribute(cell, "downwardDependency", downVal);
					addAttribute(cell, "dependencyType", type);
					
					addAttribute(cell, "status", getEdgeStatus(edge));
				}
			}
			
			// append summary information
			addAttribute(eltRow, "value", total);
			addAttribute(eltRow, "upwardDependency", upward);
			addAttribute(eltRow, "downwardDependency", downward);
		}
	}

}
