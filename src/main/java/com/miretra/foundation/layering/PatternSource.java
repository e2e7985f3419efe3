package com.miretra.foundation.layering;

import com.miretra.foundation.model.Metadata;

/**
 * Something that can hand out the pattern provider of its language.
 */
public interface PatternSource {

  /**
   * The pattern provider of this source's language.
   */
  PatternProvider getPatternProvider();

  /** The view builder the patterns are meant for. */
  Metadata getPreferredViewBuilder();
}
