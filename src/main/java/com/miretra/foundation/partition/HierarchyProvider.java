package com.miretra.foundation.partition;

/**
 * Supplies the hierarchy graph that a graph view shows for the current subject.
 */
public interface HierarchyProvider {

  /** The presentation to show, or null when there is none yet. */
  Presentation getPresentation();

  /** The message shown while there is nothing to show. */
  String getEmptyMessage();

  /** Whether a hierarchy can be shown for the current subject. */
  boolean canShowHierarchy();
}
