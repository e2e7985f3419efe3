package com.miretra.foundation.partition;

/**
 * An item that keeps properties by key.
 */
public interface PropertyHolder {

  /**
   * Values are read back with getProperty under the same key.
   */
  void putProperty(Object key, Object value);

  /** The property, or null. */
  Object getProperty(Object key);
}
