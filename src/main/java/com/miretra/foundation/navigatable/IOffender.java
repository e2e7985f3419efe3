package com.miretra.foundation.navigatable;

/**
 * An item whose excess complexity (XS) is reported, with the figures it is made of.
 */
public interface IOffender {

  /**
   * Figures are boxed; NavigatableMetricsItem answers 0, not null, for a missing one.
   */
  String getName();

  /** The excess complexity now. */
  Integer getXS();

  /** The excess complexity in the previous snapshot. */
  Integer getOldXS();

  Integer getSize();

  /** The structural and cyclomatic complexity ("fat"). */
  Integer getFat();

  /** The share of the item that is tangled, from 0 to 1. */
  Double getTangle();
}
