package com.miretra.util.rules;

import com.miretra.util.transform.TransformationFactory;
import com.miretra.util.transform.TransformationsFactory;

/** A rule factory that serves exclusions and transformations alike. */
public interface PatternRuleFactory extends TransformationFactory, TransformationsFactory {
}
