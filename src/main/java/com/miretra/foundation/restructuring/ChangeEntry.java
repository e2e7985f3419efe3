package com.miretra.foundation.restructuring;

import org.jdom.Element;

/**
 * A one-line description of a change made by a restructuring, such as "Move a.B to c.B".
 */
public class ChangeEntry {

  private Element element;
  private String text;

  public ChangeEntry(String text) {
    this.text = text;
  }

  public ChangeEntry(Element e) {
    this.element = e;
  }

  public void readParams() {
    // Works only for an entry made from an element; the text is null until this runs.
    text = element.getAttributeValue("text");
  }

  public void saveParams(Element parent) {
    Element e = new Element("entry");
    // A null text is saved as an empty attribute, so it reads back as empty, not null.
    e.setAttribute("text", text != null ? text : "");
    parent.addContent(e);
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }
}
