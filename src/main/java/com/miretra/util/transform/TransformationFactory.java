package com.miretra.util.transform;

import com.miretra.util.rules.RuleFactory;

/** Makes the patterns of transformation patterns proposed for moved items. */
public interface TransformationFactory extends RuleFactory {
}
