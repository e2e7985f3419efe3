package com.miretra.foundation.xb;

/**
 * The name a model item was given by a transformation, with how a clash with an existing name
 * was resolved.
 */
public class NameMapping {

  private final String realName;
  private final String transformedName;
  private final String clashResolution;

  /**
   * @param clashResolution how a clash was resolved, or null if there was none
   */
  public NameMapping(String realName, String transformedName, String clashResolution) {
    this.realName = realName;
    this.transformedName = transformedName;
    this.clashResolution = clashResolution;
  }

  public String getRealName() {
    return realName;
  }

  public String getTransformedName() {
    return transformedName;
  }

  /** Whether a transformation changed the name. */
  public boolean isTransformed() {
    // A null transformed name, or one equal to the real name, counts as unchanged; e.g. "a" to "a"
    // gives false.
    return transformedName != null && !transformedName.equals(realName);
  }

  public String getClashResolution() {
    return clashResolution;
  }
}
