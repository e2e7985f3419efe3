package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.RelationFilter;
import com.miretra.foundation.graph.Edge;

public class MethodCallGraphView extends ClassHierarchy {

  /**
   * Constructor MethodCallGraphView
   *
   *
   * @param relationFilter
   * @param target
   * @param maxDepth
   *
   */
  public MethodCallGraphView(RelationFilter relationFilter, HiNode target, int maxDepth) {
    super(relationFilter, target, maxDepth);
  }

	@Override
	protected boolean isTraversable(Edge edge) {
		// Only edges the filter accepts for kind 5 are followed.
		return filter.accepts(edge, 5);
	}

  // true if the target has flags and its graph node is accepted by the filter
  @Override
  public boolean canShowHierarchy() {
  	// The EntityNode cast runs only when the target has flags, because the && stops early; a
  	// flagged target that is not an EntityNode would throw ClassCastException.
  	if (source.hasFlags() && filter.accepts(((EntityNode) source).getGraphNode()))
  		return true;
  	else
  		return false;
  }

  @Override
  public String getEmptyMessage() {
    return "Select a method to view its call graph";
  }
}
