package com.miretra.assemblies.plugin;

/**
 * Told by a builder when its layering runtime has been brought up to date.
 */
public interface IBuilderListener {

  /**
   * @param keepChoiceInTact true after a full reconnect, when the host should keep its selection
   */
  void runtimeRefreshed(IBuilder builder, boolean keepChoiceInTact);
}
