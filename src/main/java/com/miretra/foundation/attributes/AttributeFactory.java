package com.miretra.foundation.attributes;

import com.miretra.foundation.model.Attributed;

import org.jdom.Element;

/**
 * Creates the attributes (metrics and properties) named in a configuration.
 */
public interface AttributeFactory {

  /** The attribute with the given name. */
  Attributed create(String name);

  /** Reads the factory's settings from a configuration element. */
  void configure(Element element);
}
