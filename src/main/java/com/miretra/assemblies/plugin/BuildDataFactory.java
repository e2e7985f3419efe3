package com.miretra.assemblies.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the builder that ran a build, by the build's id, so viewers can show its results.
 */
public final class BuildDataFactory {

  private static final Map<String, IBuilder> builds = new HashMap<String, IBuilder>();

  private BuildDataFactory() {}

  /** Records the builder that ran the build with the given id. */
  public static synchronized void register(String buildGUID, IBuilder builder) {
    builds.put(buildGUID, builder);
  }

  /** The builder of the build with the given id. */
  public static synchronized IBuilder getInstance(String buildGUID) {
    IBuilder builder = builds.get(buildGUID);
    if (builder == null) {
      throw new IllegalArgumentException("No build data for build " + buildGUID);
    }
    return builder;
  }
}
