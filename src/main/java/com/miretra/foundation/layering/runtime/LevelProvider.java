package com.miretra.foundation.layering.runtime;

/**
 * Gives the numeric level of a model item.
 */
public abstract class LevelProvider {

  public abstract int getLevel(Object key);
}
