package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;

/**
 * The metrics a language offers, looked up by name.
 */
public interface BrowserWindow {

  /** The metric of that name, or null. */
  Attributed getMetric(String name);

  /** The metric of that name; unknown names are an error. */
  Attributed find(String name);
}
