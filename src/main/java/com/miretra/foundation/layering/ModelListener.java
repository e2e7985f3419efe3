package com.miretra.foundation.layering;

/**
 * Told about every edit performed on a layering model.
 */
public interface ModelListener {

  /**
   * Receives the entry of the edit just performed.
   */
  void editPerformed(LayeringEntry entry);
}
