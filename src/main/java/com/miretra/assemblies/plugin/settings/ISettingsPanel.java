package com.miretra.assemblies.plugin.settings;

import com.miretra.seaview.LanguagePack;
import com.miretra.util.recent.RecentList;

import javax.swing.JComponent;

/**
 * The settings editor a builder offers its host.
 */
public interface ISettingsPanel
{
	/** Shows the given settings; null shows the defaults. */
	void setToSettings(UserSettings settings);

	/** The settings as currently entered. */
	UserSettings getSettings();

	/** Loads and shows the settings saved in the folder, or the defaults. */
	UserSettings restoreSettings(String location) throws PluginException;

	/** Saves the entered settings in the folder. */
	void saveSettings(String location) throws PluginException;

	LanguagePack getContext();

	/** The Swing component of the panel. */
	JComponent getComponent();

	/** The last input error, or null. */
	String getErrorMessage();

	/** The recently used repositories. */
	RecentList getRecentsList();

	void setRecentsList(RecentList list);
}
