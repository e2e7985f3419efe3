package com.miretra.assemblies.plugin.settings;

/**
 * The settings a builder works with, as its host may read them.
 */
public interface IUserSettings
{
	/** The user settings the builder last connected with. */
	UserSettings getUserSettings();

	/** The repository/project/snapshot path of the last connection, or null. */
	String getConnection();
}
