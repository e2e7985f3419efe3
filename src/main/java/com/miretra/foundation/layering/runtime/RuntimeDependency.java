package com.miretra.foundation.layering.runtime;

/**
 * One dependency of a runtime link, with the model element it starts from.
 */
public class RuntimeDependency {

  public final Object element;
  public final LSRDependency dependency;

  public RuntimeDependency(LSRDependency dependency) {
    this.dependency = dependency;
    this.element = dependency.getSource();
  }
}
