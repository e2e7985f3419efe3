package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Association;
import com.miretra.foundation.layering.LayeringElement;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The dependencies of a running diagram that lead from one cell to another, gathered in one link.
 */
public class RuntimeLink extends com.miretra.foundation.layering.LayeringItem implements Association, RuntimeLayeringItem, RuleRuntime, RuntimeEntry, LayeringElement {

  private final EditTarget source;
  private final EditTarget target;
  private final List items = new ArrayList();
  private boolean violating;
  private int flags;

  public RuntimeLink(EditTarget source, EditTarget target) {
    this.source = source;
    this.target = target;
  }

  public Object getSource() {
    return source;
  }

  public Object getTarget() {
    return target;
  }

  public com.miretra.foundation.layering.Cell getSourceItem() {
    return source;
  }

  public com.miretra.foundation.layering.Cell getTargetItem() {
    return target;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  /** The combined flags of the dependency edges, as last recorded. */
  public int getFlags() {
    return flags;
  }

  /** Adds one dependency to this link. */
  public void addItem(LSRDependency dep, boolean violation) {
    items.add(dep);
    violating |= violation;
  }

  void setViolating(boolean violating) {
    this.violating = violating;
  }

  public int getItemCount() {
    return items.size();
  }

  public List getItems() {
    return items;
  }

  /** The dependencies of this link, each with the element it starts from. */
  public List getDependencies() {
    List l = new ArrayList();
    for (Object o : items)
      l.add(new RuntimeDependency((LSRDependency) o));
    return l;
  }

  /** True if any dependency of this link breaks the layering. */
  public boolean isViolating() {
    return violating;
  }

  /** As a diagram element: allowed unless it breaks the layering. */
  public boolean isAllowed() {
    return !violating;
  }

  /** A link (the rule it stands for) is excluded when either of its cells is. */
  public boolean isExcluded() {
    return source.isExcluded() || target.isExcluded();
  }

  /** The rule this link stands for as an element: its two cells, and with detail its dependency count. */
  public Element getElement(int detail) {
    Element e = new Element("rule");
    e.setAttribute("from", String.valueOf(source));
    e.setAttribute("to", String.valueOf(target));
    if (detail > 0)
      e.setAttribute("count", String.valueOf(items.size()));
    return e;
  }

  public Element toXml(int flags) {
    return getElement(flags);
  }

  @Override
  public String toString() {
    return source + " -> " + target + " (" + items.size() + ")";
  }
}
