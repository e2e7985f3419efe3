package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.ModelGraph;

/**
 * A saved point in a restructuring history: the model it was taken of, what was saved and when.
 */
public class Checkpoint {

  private final ModelGraph model;
  private final Object state;
  /**
   * Set once, when the checkpoint is made, in milliseconds since the epoch.
   */
  private final long time = System.currentTimeMillis();

  public Checkpoint(ModelGraph model, Object state) {
    this.model = model;
    this.state = state;
  }

  public ModelGraph getModel() {
    return model;
  }

  public Object getState() {
    return state;
  }

  public long getTime() {
    return time;
  }
}
