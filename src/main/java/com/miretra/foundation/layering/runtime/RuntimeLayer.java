package com.miretra.foundation.layering.runtime;

import java.util.List;

/**
 * A layer structure checked against the dependencies: what it counts as violations.
 */
public interface RuntimeLayer {

  String getName();

  List getViolations();

  int getViolationCount();

  int getWeightedViolationCount();
}
