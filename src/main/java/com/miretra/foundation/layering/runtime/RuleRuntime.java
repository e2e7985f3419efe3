package com.miretra.foundation.layering.runtime;

import org.jdom.Element;

/**
 * A broken rule as reported: it describes itself as XML at a given detail level.
 */
public interface RuleRuntime extends RuntimeRule {

  /**
   * RuntimeLink adds more attributes when detail is above 0.
   */
  Element getElement(int detail);
}
