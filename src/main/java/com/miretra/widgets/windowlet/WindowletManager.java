package com.miretra.widgets.windowlet;

import java.util.List;

/**
 * Holds the windowlets of one view of the main window.
 */
public interface WindowletManager {

  /** The windowlets, in the order they were added. */
  List getWindowlets();
}
