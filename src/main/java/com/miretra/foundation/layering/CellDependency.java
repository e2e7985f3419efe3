package com.miretra.foundation.layering;

/**
 * A dependency from one cell to another, such as an override.
 */
public interface CellDependency {

  /**
   * Both ends are typed as cells, unlike Association's plain objects.
   */
  Cell getSource();

  Cell getTarget();
}
