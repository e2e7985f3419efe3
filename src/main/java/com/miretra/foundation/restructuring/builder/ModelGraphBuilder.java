package com.miretra.foundation.restructuring.builder;

import com.miretra.foundation.model.BuildOptions;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.codemap.ViewBuilder;
import com.miretra.foundation.xbase.XbSet;

/**
 * Builds the model graph of a view from the parsed code base.
 */
public final class ModelGraphBuilder {

  private ModelGraphBuilder() {
  }

  /**
   * Makes the same call as GraphRestructurer.restructure, so both give the model ViewBuilder
   * builds for the view.
   */
  public static ModelGraph build(XbSet data, Metadata view, BuildOptions options) throws Exception {
    return ViewBuilder.build(data, view, options);
  }
}
