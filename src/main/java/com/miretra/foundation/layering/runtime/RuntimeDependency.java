package com.miretra.foundation.layering.runtime;

/**
 * One dependency of a runtime link, with the model element it starts from.
 */
public class RuntimeDependency extends LayeringDependency {

  public final Object element;

  public RuntimeDependency(LSRDependency dependency) {
    super(dependency.getEdge());
    // The source of the dependency is read once, at construction.
    this.element = dependency.getSource();
  }
}
