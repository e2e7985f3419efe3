package com.miretra.foundation.layering.runtime.api;

import java.awt.image.BufferedImage;

/**
 * A diagram as offered to build plug-ins.
 */
public interface IDiagram {

  String getName();

  String getDescription();

  int getNumViolations();

  /**
   * Violations counted by their weight rather than one each.
   */
  int getNumWeightedViolations();

  BufferedImage getImage();

  void generateImage();
}
