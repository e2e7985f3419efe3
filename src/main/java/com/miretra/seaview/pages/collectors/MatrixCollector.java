package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;

import org.jdom.Element;

/** Writes the dependency matrix of any graph below a given element (e.g. per changed module). */
public class MatrixCollector extends DependencyMatrixCollector {

    /**
     * Lets callers choose both the parent element and the graph for buildMatrix.
     */
    public void writeMatrix(Element parent, Graph graph) {
        buildMatrix(parent, graph);
    }
}
