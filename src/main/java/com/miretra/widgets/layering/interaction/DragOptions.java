package com.miretra.widgets.layering.interaction;

/**
 * Options of the drag running now: whether dropped cells are copied (the source kept) rather than moved.
 */
public final class DragOptions {

  /**
   * Shared by the whole process; false (move) unless the running drag sets it. It is volatile for
   * reads from other threads.
   */
  private static volatile boolean keepSource = false;

  private DragOptions() {
  }

  public static boolean isKeepSource() {
    return keepSource;
  }

  public static void setKeepSource(boolean value) {
    keepSource = value;
  }
}
