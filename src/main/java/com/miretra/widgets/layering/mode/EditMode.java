package com.miretra.widgets.layering.mode;

/**
 * Whether layering diagrams are in structural edit mode, where the gaps between rows and cells can be picked.
 */
public final class EditMode {

  /**
   * Volatile so a change made on one thread is seen by readers on any other thread.
   */
  private static volatile boolean active = false;

  private EditMode() {
  }

  public static boolean isActive() {
    return active;
  }

  public static void setActive(boolean value) {
    active = value;
  }

  /**
   * Leaves edit mode, e.g. when the diagram is rebuilt.
   */
  public static void reset() {
    active = false;
  }
}
