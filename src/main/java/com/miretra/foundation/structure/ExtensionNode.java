/*
 * Entity node backed by an ExtensionSource: its names come from the source, and it always reports
 * itself as a placeholder, special, able to hold children and of type "extension".
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.xbase.ExtensionElement;

/**
 * Entity node for extension elements.
 */
public class ExtensionNode extends EntityNode {

  final ExtensionSource source;

  public ExtensionNode(Node node, ExtensionSource xsrc) {

    super(node);
    this.source = xsrc;

  }

  public final boolean isPlaceholder() {

    return true;

  }

  /**
   * The flag is ignored; the source alone decides the name, as it does in getDefaultName.
   */
  public String getShortName(boolean allowJar) {

    return source.getShortName();

  }

  public String getDefaultName(boolean fullName) {

    return source.getDefaultName();

  }

  public ExtensionElement getExtension() {

    // Throws ClassCastException if the element is not an ExtensionElement.
    return (ExtensionElement) getElement();

  }

  public String getTypeName() {

    return "extension";

  }

  /**
   * A TypeScope built with rank 27 would match these nodes, since TypeScope compares against
   * getWeight.
   */
  public int getWeight() {

    return 27;

  }

  public boolean canHaveChildren() {

    return true;

  }

  public boolean isSpecial() {

    return true;

  }

}
