package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.ModelEvent;
import com.miretra.seaview.browser.ModelListener;
import com.miretra.seaview.browser.NodeSelection;

public class SelectionResolver implements ModelListener {

    private NodeSelection selection;
    private Browser view;

      public SelectionResolver(NodeSelection selection, Browser dv) {
      this.selection = selection;
      this.view = dv;
    }

  public void resolvePatterns(ModelGraph m) {

    try {
      HiNode n1 = selection.getFrom();
      HiNode n2 = selection.getTo();

      // get the pattern-provider

      PatternProvider pp = null;
      // pp stays null when the model provider is not a PatternProvider, and the fallbacks below
      // then throw.
      if (view.getContext().getProjectType().getModelProvider() instanceof PatternProvider) {
        pp = (PatternProvider) view.getContext().getProjectType().getModelProvider();
      }

      // try to retrieve the correct nodes from the model using the key
      try {
        if (n1 != null) {
          // Selected nodes are looked up again by key in the new graph, because nodes from the old
          // graph are not its nodes.
          n1 = m.getNode(n1.getKey(), true);
        }
      } catch (Exception e) {
          // A node whose key is missing from the new graph is looked up by its pattern, read as a
          // path of the graph.
          n1 = m.findByPath(pp.getPatternFor(n1), m.metadata.getPathSeparator());
      }

      try {
        if (n2 != null) {
         n2 = m.getNode(n2.getKey(), true);
        }
      } catch (Exception e) {
          n2 = m.findByPath(pp.getPatternFor(n2), m.metadata.getPathSeparator());
      }

      // A new selection is built with the resolved nodes; source, type and context info are kept.
      selection = new NodeSelection(selection.getSource(), n1, n2, selection.getType(), selection.getContextInfo());

    } catch (Exception ex) {
      // fail silent
    }


    // select in view
    view.select(selection);
  }

  // no-op notifications

  public void onSelect(ModelGraph m, ModelEvent e) {
  }

  public void onChange(ModelGraph m, ModelEvent e) {
  }

  public void onRefresh(ModelGraph m) {
  }

  public void onReset(ModelGraph m) {
  }

  public void onClear(ModelGraph m) {
  }
}
