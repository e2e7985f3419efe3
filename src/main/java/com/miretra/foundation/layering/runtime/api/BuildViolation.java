/*
 * Adapts one layering dependency for build plug-ins: source, target, weight and newness are read
 * from the dependency on each call, while the diagram is reduced to its name once, when
 * constructed.
 */
package com.miretra.foundation.layering.runtime.api;

import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.RuntimeGrid;

/**
 * A violation found by a build, with the diagram it breaks.
 */
public class BuildViolation implements IViolation {

  private final LSRDependency dependency;
  private final String diagram;

  public BuildViolation(LSRDependency dependency, RuntimeGrid diagram) {
    this.dependency = dependency;
    // Only the name is stored, so the violation holds no grid reference; a null diagram fails
    // here.
    this.diagram = diagram.getName();
  }

  public String getFrom() {
    return dependency.getNavigatableSourceName();
  }

  public String getTo() {
    return dependency.getNavigatableTargetName();
  }

  public int getWeight() {
    return dependency.getWeight();
  }

  public boolean isNew() {
    return dependency.isNew();
  }

  public String getDiagram() {
    return diagram;
  }
}
