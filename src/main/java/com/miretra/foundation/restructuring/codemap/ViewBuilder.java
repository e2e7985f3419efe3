/*
 * Builds a model graph from data through its metadata and then applies restructuring to it. When
 * the system has an active set with a view name, that set is applied either with the tangle
 * analyser or as a copy named after the model's metadata. Otherwise an empty "temp" set is run.
 * Only the runSet path runs structural application followed by metadata post-processing.
 */
package com.miretra.foundation.restructuring.codemap;

import com.miretra.foundation.model.BuildOptions;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.DefaultJobContext;
import com.miretra.util.job.JobContext;

public class ViewBuilder {
  /**
   * Builds and returns a base modelGraph.
   */
  public static final ModelGraph build(XbSet data, Metadata metadata, BuildOptions opts) throws Exception {
    // With no context, system or analyser, a default job context is created and only the temp set
    // is applied.
    return build(data, metadata, opts, null, null, null);
  }

  /**
   * Builds and returns a modelGraph.
   */
  public static final ModelGraph build(XbSet data, Metadata metadata, BuildOptions opts,
                                       JobContext context, RestructuringSystem systems, TangleAnalyser tangleAnalyser) throws Exception {
    if (context == null) {
      // A metadata name of "Classes" gives the description "Build classes view".
      String description = "Build " + metadata.getName().toLowerCase() + " view";
      context = new DefaultJobContext(description, true, true);
    }
    ModelGraph ret = metadata.buildModel(data, context, opts);
    applySets(ret, context, systems, tangleAnalyser);
    return ret;
  }

  private static void applySets(ModelGraph model, JobContext context, RestructuringSystem systems, TangleAnalyser tangleAnalyser) throws Exception {
    if (systems != null && systems.hasActive()) {

      Codemap active = systems.findActive();
      if (active.getViewName() != null) {
        if (tangleAnalyser != null) {
          systems.findActive().apply(model, tangleAnalyser, context);
        } else {
          // The copy is named after the model's metadata, and it is the copy rather than the
          // active set that gets run.
          Codemap createdForThisBuild = active.copyNamed(false, model.metadata.getName());
          runSet(model, context, createdForThisBuild);
        }
        // Skips the temp set once the active set has been handled.
        return;
      }
    }
    // Reached when there is no system, no active set, or an active set without a view name.
    Codemap temp = new Codemap("temp", model.getMetadata().getName());
    runSet(model, context, temp);
  }

  private static void runSet(ModelGraph model, JobContext context, Codemap active) {
    // Runs with a null second argument where the tangle branch passes the analyser, and with the
    // metadata's structure.
    active.applyWithStructural(model, null, context, model.getMetadata().getStructure());
    model.getMetadata().postProcess(model);
  }
}
