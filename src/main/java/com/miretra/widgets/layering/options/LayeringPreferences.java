package com.miretra.widgets.layering.options;

import java.util.prefs.Preferences;

/**
 * User preferences of the layering diagrams, kept in the user's preference store.
 */
public final class LayeringPreferences {

  private static final String AUTO_SCROLL = "autoScroll";

  private LayeringPreferences() {
  }

  private static Preferences node() {
    // One node serves the whole package, so each key must stay distinct from other preferences
    // stored there.
    return Preferences.userNodeForPackage(LayeringPreferences.class);
  }

  /**
   * Whether the diagram scrolls when a drag nears its edge; on unless the user turned it off.
   */
  public static boolean isAutoScrollEnabled() {
    return node().getBoolean(AUTO_SCROLL, true);
  }

  public static void setAutoScrollEnabled(boolean enabled) {
    node().putBoolean(AUTO_SCROLL, enabled);
  }
}
