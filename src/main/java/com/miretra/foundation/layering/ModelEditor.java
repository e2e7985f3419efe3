package com.miretra.foundation.layering;

import com.miretra.util.job.JobContext;

/**
 * Takes edits of a layering model; child editors pass their edits up to their parent.
 */
public interface ModelEditor {

  /** Performs the edit; by default the edit is simply carried out. */
  default void edit(LayeringEntry entry) {
    // The default does nothing besides calling navigate on the entry.
    entry.navigate();
  }

  /** Told when a job has changed the model. */
  default void modelChanged(JobContext context) {
  }
}
