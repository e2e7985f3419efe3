package com.miretra.seaview;

/**
 * Told when a project's model has been loaded.
 */
public interface ModelListener {

  /**
   * Receives the project model once it has finished loading.
   */
  void modelLoaded(ProjectModel model);
}
