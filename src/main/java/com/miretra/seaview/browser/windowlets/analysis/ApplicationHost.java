package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.ApplicationContext;

/**
 * Holds the application context of the running browser for the analysis pages, whose commands
 * come from web content that is not handed it.
 */
public final class ApplicationHost {

  private static ApplicationContext instance;

  private ApplicationHost() {
  }

  /**
   * Both accessors synchronize, so a context set on one thread is seen by the others. A later call
   * replaces the context.
   */
  static synchronized void setInstance(ApplicationContext context) {
    instance = context;
  }

  /** The running application's context; fails before the analysis pages are initialized. */
  public static synchronized ApplicationContext getInstance() {
    if (instance == null)
      throw new IllegalStateException("The analysis pages have not been initialized");
    return instance;
  }
}
