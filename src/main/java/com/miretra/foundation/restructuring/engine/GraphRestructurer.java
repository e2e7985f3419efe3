package com.miretra.foundation.restructuring.engine;

import com.miretra.foundation.model.BuildOptions;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.codemap.ViewBuilder;
import com.miretra.foundation.xbase.XbSet;

/**
 * Builds the model of a view with the restructurings of the project applied.
 */
public final class GraphRestructurer {

  private GraphRestructurer() {
  }

  /**
   * Makes the same call as ModelGraphBuilder.build; restructurings are applied only as far as
   * ViewBuilder.build applies them.
   */
  public static ModelGraph restructure(XbSet data, Metadata view, BuildOptions options) throws Exception {
    return ViewBuilder.build(data, view, options);
  }
}
