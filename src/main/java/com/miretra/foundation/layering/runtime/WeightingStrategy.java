package com.miretra.foundation.layering.runtime;

/**
 * Decides the weight a violation counts with.
 */
public abstract class WeightingStrategy {

  /**
   * The weight a rule counts with, looked up by the rule's key.
   */
  public abstract int getRuleWeight(Object ruleKey);

  /**
   * The weight a single dependency counts with.
   */
  public abstract int getDependencyWeight(LSRDependency dependency);
}
