package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.settings.PluginException;

/**
 * Creates the Java builder of the plug-in.
 */
public final class JBuilderFactory {

  private JBuilderFactory() {}

  public static IBuilder newJBuilder(IBuilderListener listener) throws PluginException {
    return new JavaBuilder(listener);
  }
}
