package com.miretra.widgets.view;

import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.Metadata;

/**
 * What the views of a browser are allowed to show: the preferred view, the graph that slices collaborations,
 * and which graphs can be analysed or edited.
 */
public interface ViewSettings {

  /**
   * The view a browser opens with.
   */
  Metadata getPreferredViewBuilder();

  /**
   * The graph the collaborations are sliced by.
   */
  GraphKey getCollaborationSlicer();

  /**
   * Asked for each graph, so one browser can allow analysis of some graphs and editing of others.
   */
  boolean isAnalyzable(Metadata graph);

  boolean isEditable(Metadata graph);
}
