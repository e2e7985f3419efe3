package com.miretra.foundation.layering.runtime;

/**
 * A runtime link of calls between two elements.
 */
public interface RuntimeMessage extends RuntimeEvent {

  boolean isDirectCall();

  boolean isAsynchronous();

  /**
   * How many calls this link stands for between the two elements.
   */
  int getCallCount();

  int getSpawnCount();
}
