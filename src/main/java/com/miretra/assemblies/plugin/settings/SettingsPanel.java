/*
 * Base for the plugin's settings panels: subclasses build the controls and map them to and from
 * UserSettings, while this class loads and saves those settings and enables or disables the panel
 * body according to the check mode. The three radio buttons share one listener that calls
 * onRadioChanged. That call enables every descendant component when always or on demand is
 * selected and disables them under never, leaving the radio buttons and the check label untouched.
 * restoreSettings falls back to default settings on any load failure, whereas saveSettings reports
 * failure by throwing PluginException.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.icons.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * GUI settings panel for the plugin.
 */
public abstract class SettingsPanel extends JPanel implements ISettingsPanel
{

	/**
	 * Static, so every panel shares one language pack, which is the one getContext returns.
	 */
	protected final static LanguagePack seaviewContext = SeaviewDefaults.getDefaultLanguagePack();

	// visual components
	protected final IconFactory iconProvider;
	protected final JLabel checkLabel = new JLabel("Check ");
	protected final JRadioButton alwaysButton = new JRadioButton("always");
	protected final JRadioButton onDemandButton = new JRadioButton("on demand");
	protected final JRadioButton neverButton = new JRadioButton("never");
	/**
	 * One listener serves all three buttons, so any change of mode runs the same enable pass over
	 * the panel.
	 */
	protected final ActionListener radioListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			onRadioChanged();
		}
	};

	/**
	 * Read by getErrorMessage; nothing in this class assigns it, so it stays null unless a
	 * subclass sets it.
	 */
	protected String errorMessage = null;

	public SettingsPanel()
	{
		super(new BorderLayout());
		iconProvider = new IconLoader(ResourceUtil.getResource("/images/"));

		alwaysButton.addActionListener(radioListener);
		onDemandButton.addActionListener(radioListener);
		neverButton.addActionListener(radioListener);
	}


	protected abstract void updateDisplay();


	/**
	 * Set settings from settings
	 * 
	 * @param settings
	 *            the settings to display
	 */
	public abstract void setToSettings(UserSettings settings);


	/**
	 * Get the settings from the panel
	 */
	public abstract UserSettings getSettings();


	/**
	 * Load the settings and display them.  Falls back to default settings if
	 * loading fails.
	 */
	public UserSettings restoreSettings(String location) throws PluginException
	{
		// The PluginExceptions thrown inside this try are caught by the catch below, so a String
		// result or an unknown result also ends in default settings instead of leaving the method.
		try
		{
			// comes back as instance of settings
			Object settings = createSettings().restore(location);

			// restore may report a problem as a String message instead of settings; that text
			// becomes the exception message.
			if (settings != null && settings instanceof String)
			{
				throw new PluginException(settings.toString());
			}
			else if (settings != null && settings instanceof UserSettings)
			{
				HeadwayLogger.info(" properties loaded from " + location);
				setToSettings((UserSettings) settings);

				return (UserSettings) settings;
			}
			else
			{
				throw new PluginException(
						"Unknown Problem in loadProperties");
			}
		}
		catch (Exception ex)
		{
			HeadwayLogger.severe(
					" (hence loading default settings): " + ex);
			// Defaults come from a fresh createSettings call, so a subclass that overrides
			// createSettings also supplies the defaults.
			UserSettings settings = createSettings();
			setToSettings(settings);

			return settings;
		}
	}


	protected UserSettings createSettings()
	{
		return new UserSettings(this);
	}


	/**
	 * save the settings.
	 */
	public void saveSettings(String location) throws PluginException
	{
		// save returns the written File on success or a String warning. Only a File counts as
		// success; anything else, null included, is thrown as PluginException.
		Object res = getSettings().save(location);

		if (res != null && res instanceof String)
		{
			throw new PluginException("[ERROR] " + (String) res);
		}
		else if (res != null && res instanceof File)
		{
			HeadwayLogger.info(" properties successfully saved to "
					+ ((File) res).getAbsolutePath());
		}
		else
		{
			throw new PluginException(
					"[ERROR] Unknown Problem in saveProperties");
		}
	}


	/**
	 * returns the language pack used by the dialog
	 */
	public LanguagePack getContext()
	{
		return seaviewContext;
	}


	/**
	 * Updates display for the radio button state
	 */
	protected void onRadioChanged()
	{
		// all buttons can be on or off on the preferences page
		setEnabledRecursive(this, alwaysButton.isSelected()
				|| onDemandButton.isSelected());
	}
	
	protected void setEnabledRecursive(Component c, boolean state)
	{
		// Returning before the recursion leaves the mode controls enabled under never, so a
		// disabled panel can still be switched back on.
		if (isControl(c))
			return;
		
		c.setEnabled(state);

		if (c instanceof Container)
		{
			Container cc = (Container) c;
			for (int i = 0; i < cc.getComponentCount(); i++)
			{
				setEnabledRecursive(cc.getComponent(i), state);
			}
		}
	}

	protected boolean isControl(Component c)
	{
		// Compares by identity, so only these four exact instances count as controls.
		return (c == alwaysButton || c == onDemandButton
				|| c == neverButton || c == checkLabel);
	}


	public JComponent getComponent()
	{
		return this;
	}


	public String getErrorMessage()
	{
		return errorMessage;
	}
}
