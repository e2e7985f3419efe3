package com.miretra.foundation.restructuring;

import org.jdom.Element;

/**
 * Records how a restructuring renamed an item: its original name, its signature and the name it
 * has now.
 */
public class NameMapEntry {

  private Element element;
  private String originalName;
  private String signature;
  private String currentName;

  public NameMapEntry(String originalName, String signature, String currentName) {
    this.originalName = originalName;
    this.signature = signature;
    this.currentName = currentName;
  }

  public NameMapEntry(Element e) {
    this.element = e;
  }

  public void readParams() {
    // Works only for an entry made from an element; a missing attribute reads back as null.
    originalName = element.getAttributeValue("original");
    signature = element.getAttributeValue("signature");
    currentName = element.getAttributeValue("current");
  }

  public void saveParams(Element parent) {
    Element e = new Element("map");
    // Null fields are left out, not saved as empty, so null survives a save and a read.
    if (originalName != null)
      e.setAttribute("original", originalName);
    if (signature != null)
      e.setAttribute("signature", signature);
    if (currentName != null)
      e.setAttribute("current", currentName);
    parent.addContent(e);
  }

  /** True if the name did not change. */
  public boolean isUnchanged() {
    // Two null names count as unchanged; a null original with a current name counts as changed.
    return originalName == null ? currentName == null : originalName.equals(currentName);
  }

  public String getOriginalName() {
    return originalName;
  }

  public String getSignature() {
    return signature;
  }

  public String getCurrentName() {
    return currentName;
  }

  /** The name the item had before the restructuring. */
  public String getFrom() {
    return originalName;
  }

  /** The name the restructuring gave the item. */
  public String getTo() {
    return currentName;
  }
}
