package com.miretra.foundation.layering.runtime;

/**
 * The link between two cells of a running diagram, seen as a weighted edge from one cell to the
 * other.
 */
public class Link extends RuntimeLink {

  public Link(EditTarget from, EditTarget to) {
    super(from, to);
  }

  public EditTarget getFrom() {
    return (EditTarget) getSource();
  }

  public EditTarget getTo() {
    return (EditTarget) getTarget();
  }

  /** The summed weight of the dependencies of the link. */
  public int getWeight() {
    // Sums the dependencies' own weights, not the strategy's; an empty link weighs 0.
    int w = 0;
    for (Object o : getItems())
      w += ((LSRDependency) o).getWeight();
    return w;
  }
}
