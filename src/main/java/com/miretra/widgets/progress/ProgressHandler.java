package com.miretra.widgets.progress;

import com.miretra.logging.HeadwayLogger;

/**
 * Reports the progress of a long job without a window: each step is logged.
 */
public class ProgressHandler {

  private int done;

  /**
   * Reports that a step was done.
   */
  public void step(String message) {
    // Steps are numbered from 1, e.g. the third step logs "[3] ".
    done++;
    HeadwayLogger.info("[" + done + "] " + message);
  }
}
