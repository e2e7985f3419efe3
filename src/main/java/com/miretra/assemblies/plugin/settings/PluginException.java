package com.miretra.assemblies.plugin.settings;

/**
 * A failure of the build plug-in: bad settings, state files or builder set-up.
 */
public class PluginException extends Exception
{
	public PluginException(String message)
	{
		super(message);
	}
}
