package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.ApplicationContext;

/**
 * Sets up the analysis pages for an application: their commands then act on its context.
 */
public final class AnalysisInitializer {

  private AnalysisInitializer() {
  }

  public static void initialize(ApplicationContext context) {
    // Must run before any page command, since ApplicationHost.getInstance throws until then.
    ApplicationHost.setInstance(context);
  }
}
