package com.miretra.util.transform;

import com.miretra.util.rules.RuleFactory;

/** Makes the patterns of a project's transformations. */
public interface TransformationsFactory extends RuleFactory {
}
