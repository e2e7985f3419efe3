/*
 * Contract for a dependency the layering runtime processes: endpoints and their names, edge,
 * newness, violation hook, XML form and weight.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;

import org.jdom.Element;

public interface LSRDependency {
  public Object getSource();
  public String getNavigatableSourceName();

  public Object getTarget();
  public String getNavigatableTargetName();

  public Edge getEdge();
  public boolean isNew();
  public void violates(RuntimeEntry source, LayerRuntime model);
  
  public Element toElement();
  public int getWeight();
}
