package com.miretra.foundation.layering.runtime.api;

/**
 * A layering violation as offered to build plug-ins.
 */
public interface IViolation {

  /**
   * The navigable names of the source and target ends of the violating dependency.
   */
  String getFrom();

  String getTo();

  int getWeight();

  boolean isNew();

  String getDiagram();
}
