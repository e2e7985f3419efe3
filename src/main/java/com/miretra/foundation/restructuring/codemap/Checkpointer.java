/*
 * Holds the checkpoint settings, on by default with an interval of 1, and makes checkpoints that
 * pair a model with state the caller supplies.
 */
package com.miretra.foundation.restructuring.codemap;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.Checkpoint;

/**
 * Takes checkpoints of a model while a codemap is applied, every interval-th action.
 */
public class Checkpointer {

  private boolean enabled = true;
  private int interval = 1;

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public int getInterval() {
    return interval;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  /**
   * Builds a new Checkpoint on every call; neither the enabled flag nor the interval is read here,
   * so the caller decides when to call.
   */
  public Checkpoint createCheckpoint(ModelGraph model, Object state) {
    return new Checkpoint(model, state);
  }
}
