package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.settings.IUserSettings;
import com.miretra.assemblies.plugin.settings.UserSettings;

/**
 * Presents the settings of a Java builder as {@link IUserSettings}.
 */
class UserSettingsBasedOnJbuilderSettings implements IUserSettings {

  private final BuilderSettings settings;

  UserSettingsBasedOnJbuilderSettings(BuilderSettings settings) {
    this.settings = settings;
  }

  public UserSettings getUserSettings() {
    return settings.settings;
  }

  public String getConnection() {
    return settings.lastConnectedTo;
  }
}
