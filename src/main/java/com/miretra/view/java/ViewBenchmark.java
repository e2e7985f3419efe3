/*
 * Times building a MetaPackageView over an xbase loaded with the default builder, logging each
 * step after two garbage collections. With null progress and hints, createView supplies a default
 * job, and any query of hierarchy filtering logs a warning and reports false.
 */
package com.miretra.view.java;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.StepTimer;
import com.miretra.build.graph.ModelBenchmark;
import com.miretra.build.graph.ModuleDescriptor;

import java.util.ArrayList;

public class ViewBenchmark {

  public static void runBenchmark(String[] args) throws Exception {

    ModuleDescriptor builder = ModelBenchmark.defaultBuilder();

    StepTimer timer = new StepTimer(System.out, true);
    timer.start();

    XbSet xbase = XbSet.loadBase(builder);
    logStep(timer, "built xbase");

    // Views stay referenced in this list across the later steps.
    ArrayList views = new ArrayList();
    for (int run = 1, runs = 1; run <= runs; run++) {
      ModelGraph view = new MetaPackageView().createView(xbase, null, null);
      logStep(timer, "built hiview " + run);
      views.add(view);
    }

  }

  private static void logStep(StepTimer timer, String msg) {
    System.gc();
    System.gc();
    timer.log(msg);
  }

}
