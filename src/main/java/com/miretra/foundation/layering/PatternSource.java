package com.miretra.foundation.layering;

/**
 * Something that can hand out the pattern provider of its language.
 */
public interface PatternSource {

  PatternProvider getPatternProvider();
}
