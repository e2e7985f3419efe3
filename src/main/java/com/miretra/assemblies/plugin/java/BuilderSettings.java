package com.miretra.assemblies.plugin.java;

import com.miretra.classpath.ClassPath;
import com.miretra.assemblies.plugin.settings.PluginException;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.assemblies.seaview.FilterSettings;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.util.TimestampUtil;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlHandler;
import com.miretra.util.xml.XmlWriter;

import java.util.List;

/**
 * Holds the builder's connection and build settings and detects changes to them.
 */
class BuilderSettings extends FilterSettings implements XmlHandler
{
	
	public static String BUILDER_SETTINGS_TAG = "builder-settings";
	
	boolean connecting = false;
	UserSettings settings = new UserSettings(null);

	/**
	 * repository connected to
	 */
	Repository repository = null;

	/**
	 * project depot connected to
	 */
	Depot depot = null;

	/**
	 * snapshot to use for this compile
	 */
	Snapshot snapshot = null;

	/**
	 * repository/project/snapshot path of the last connection
	 */
	String lastConnectedTo = null;

	boolean includeExternals = true;

	long diagramsTimeStamp = 0;
	
	long actionsTimeStamp = 0;
	
	/**
	 * minimum time in milliseconds between two settings checks
	 */
	long checkInterval = 5000;

	/**
	 * ClassPath for the run
	 */
	ClassPath classPath = ClassPath.empty();
	
	/**
	 * Compilation ClassPath for the run
	 */
	ClassPath compilationPath = ClassPath.empty();

	/**
	 * time of the last settings check
	 */
	long lastSettingsCheck = 0;

	
	public BuilderSettings(LanguagePack props)
	{
		super(props);
	}

	
	/**
	 * Creates the settings from the stored attributes.
	 */
	public BuilderSettings(LanguagePack context, PropertyMap props)
	{
		this(context);

		lastConnectedTo = props.getProperty("lastConnectedTo");

		// Absent or non-boolean text gives false, so a missing attribute turns externals off.
		includeExternals = new Boolean(props.getProperty("includeExternals"))
				.booleanValue();
		// Unlike the actions time stamp this attribute is required; a missing or non-numeric value
		// throws NumberFormatException.
		diagramsTimeStamp = new Long(props.getProperty("diagramsTimeStamp"))
				.longValue();
		
		// Optional so that stored settings without this attribute still load, keeping the default
		// of 0.
		if (props.getProperty("actionsTimeStamp") != null) {
			actionsTimeStamp = new Long(props.getProperty("actionsTimeStamp")).longValue();
		}

		// Optional; when absent the 5000 ms default stays.
		if (props.getProperty("settingsCheckInterval") != null)
			checkInterval = new Long(props.getProperty("settingsCheckInterval")).longValue();

		//ClassPath for the run
		classPath = ClassPath.parse(props.getProperty("classPath"), null);

		//Compilation ClassPath for the run
		compilationPath = ClassPath.parse(props.getProperty("compilationPath"), null);
	}


	/**
	 * Checks whether checkInterval has passed since the last check that was due, and then restarts
	 * the interval. With a 5000 ms interval, calls at 0, 4000 and 9000 ms give false, false, true.
	 */
	public boolean isSettingsCheckDue()
	{
		long now = System.currentTimeMillis();
		
		// Strictly greater: a gap of exactly checkInterval is not yet due.
		if (lastSettingsCheck + checkInterval < now)
		{
			HeadwayLogger.info("settings check has expired ... " + (now - lastSettingsCheck));
			lastSettingsCheck = now;
			return true;
		}
		return false;
	}


	/**
	 * Writes the builder settings as xml.
	 * 
	 * @param out
	 *            the writer to write to
	 */
	public void writeSettings(XmlWriter out)
	{
		// The attribute names written here match the keys the PropertyMap constructor reads back.
		out.startTag(BUILDER_SETTINGS_TAG);
		
		if (lastConnectedTo != null) {
			out.attribute("lastConnectedTo", lastConnectedTo);
		}

		out.attribute("includeExternals", 
				new Boolean(includeExternals).toString());
		out.attribute("diagramsTimeStamp", 
				new Long(diagramsTimeStamp).toString());
		out.attribute("actionsTimeStamp", 
				new Long(actionsTimeStamp).toString());
		out.attribute("settingsCheckInterval", 
				new Long(checkInterval).toString());

		// the class path used in the build
		out.attribute("classPath", classPath.toString());

		// the compilation path used in the build
		out.attribute("compilationPath", compilationPath.toString());

		// User Settings used in the build.
			settings.toXML(out);
		
		// Excludes and transformations come from FilterSettings and are written inside this
		// element, after the user settings.
		saveExcludes(out);
		saveExcludesFromXs(out);
		
		//Save the transformations marker
		saveTransformations(out);
		
		out.endTag(BUILDER_SETTINGS_TAG);

	}

	
	@Override
	public void startElement(String tag, PropertyMap props) throws Exception
	{
		// The parent handler sees every start tag first, including those meant for the user
		// settings.
		super.startElement(tag, props);

		if (UserSettings.ELEMENT_TAG.equals(tag))
		{
			// A user settings element starts a fresh instance, so values from an earlier element
			// do not carry over.
			settings = new UserSettings();
		}
		else {
			
			if (settings != null) {
				settings.startElement(tag, props);
			}
		}
	}


	@Override
	public void endElement(String tag) throws Exception
	{
		// end of settings element: connect with the loaded settings
		if (UserSettings.ELEMENT_TAG.equals(tag))
		{
			// A failed connection while loading is ignored; the repository, depot and snapshot
			// stay as they were, and checkConnected reports it later.
			try {
				if (settings != null) {
					connect(settings);
				}
			}
			catch (Exception ex) {}
		}
		// delegate the end element to the parent handler
		else {
			// The user settings end tag is not passed to the parent handler.
			super.endElement(tag);
		}
	}


	/**
	 * Attempt to connect to the repo/project/snapshot specified in the settings
	 * 
	 * @param settings
	 *            the settings to connect with
	 * @return whether the connection differs from the previous one
	 * @exception Exception
	 *                if the repository, depot or snapshot cannot be found
	 */
	boolean connect(UserSettings settings) throws Exception
	{
		// Fields are set one by one, so a failure part way leaves the repository or depot updated
		// while later fields keep older values.
		HeadwayLogger.info("[INFO] connecting to repository/project/snapshot");

		// Stored before connecting, so isConnectionChanged compares with these settings even when
		// the connection fails.
		this.settings = settings;
		
		// local variable used to compare with the previous connection
		String compare = null;

		// lets connect to the repository
		repository = settings.getRepository();

		if (repository == null)
			throw new PluginException("could not connect to repository");

		// connect to the project
		depot = repository.getDepot(settings.getProject());

		if (depot == null)
			throw new PluginException("could not find depot");

		// find the snapshot by its label unless the most recent one
		// is wanted, in which case take the latest snapshot
		if (!settings.getSnapshot().equals(UserSettings.MOST_RECENT_SNAP))
		{
			snapshot = depot.findSnapshotByLabel(settings.getSnapshot());
		}
		else
		{
			snapshot = depot.getLatestSnapshot();
		}

		if (snapshot == null)
			throw new PluginException("could not find snapshot");

		// determine if the server has actually changed
		compare = lastConnectedTo;
		// The repository's string form is joined with the depot name and snapshot label, giving a
		// key such as "repo/proj/label".
		lastConnectedTo =
			repository
				+ "/"
				+ depot.getName()
				+ "/"
				+ snapshot.getLabel();
				
		// The first connection (no earlier key) counts as unchanged.
		return compare != null ? !compare.equals(lastConnectedTo) : false;
	}
	
	
	/**
	 * Throws on the first of repository, depot or snapshot that is still unset, with the same
	 * messages connect uses.
	 */
	void checkConnected() throws Exception 
	{
		
		// check for the existence of a repository
		if (repository == null) {
			throw new PluginException("could not connect to repository");
		}
		
		// check for the existence of a depot
		if (depot == null) {
			throw new PluginException("could not find depot");
		}
		
		// check for the existence of a snapshot
		if (snapshot == null) {
			throw new PluginException("could not find snapshot");
		}
	}

	
	/**
	 * Checks whether the given settings point to another repository or project.
	 */
	boolean isConnectionChanged(UserSettings usersettings)
	{		
		// The snapshot label is not part of this comparison, only the repository URL and the
		// project.
		return usersettings.isSnapOrProjOrRepoDifferent(settings);
	}


	/**
	 * Checks for a change to the snapshot's excludes
	 * @return boolean to indicate whether the excludes have changed
	 */
	boolean hasIncludesChanged() throws Exception
	{
		// Needs a connected snapshot. A changed list replaces the stored one, so a second call
		// with the same list returns false.
		List newExcludes = snapshot.getSettings().getExcludes();

		if (! newExcludes.equals(excludes)) {
			this.excludes = newExcludes;
			return true;
		}

		return false;
	}


	/**
	 * Checks for a change to the user defined transformations
	 * @return boolean to indicate whether the transformations have changed
	 */
	boolean hasFilterChanged() throws Exception
	{
		List newTransformations = snapshot.getSettings().getTransformations();

		// Same pattern as the excludes: the new list is stored only when it differs.
		if (!newTransformations.equals(transformations)) {
			transformations = newTransformations;
			return true;
		}

		return false;
	}	
	
	
	/**
	 * Checks whether the diagrams' time stamp has changed.
	 */
	boolean diagramsChanged() throws Exception
	{
		// A failure reading the time stamp propagates here, unlike actionsChanged.
		long now = TimestampUtil.getTimestamp(depot.getDiagramsURL());
		if (now != diagramsTimeStamp)
		{
			diagramsTimeStamp = now;
			return true;
		}
		return false;
	}


	/**
	 * Checks whether the actions' time stamp has changed.
	 */
	boolean actionsChanged() throws Exception
	{
		// Any failure, such as the depot being unset or the actions URL being unreadable, counts
		// as no change.
		try {
			long now = TimestampUtil.getTimestamp(depot.getActionsURL());
			if (now != actionsTimeStamp)
			{
				actionsTimeStamp = now;
				return true;
			}

			return false;
		}
		catch (Exception ex) {
			return false;	
		}
	}
	
	
	/**
	 * The class folders and archives to check.
	 */
	ClassPath getClassLocations()
	{
		return classPath;
	}


	/**
	 * Checks whether the class path has changed and stores the new one.
	 */
	boolean classPathChanged(String classpath) throws Exception
	{
		// A null class path is an error here; compilationPathChanged instead falls back.
		if (classpath == null)
			throw new PluginException("classpath cannot be null");

		ClassPath temp = ClassPath.parse(classpath, null);

		// just set the values and return without creating a new list
		if (!temp.equals(classPath)) {
			classPath = temp;
			return true;
		}
		return false;
	}
	
	/**
	 * Checks whether the compilation path has changed and stores the new one;
	 * the class path is used when no compilation path is given.
	 */
	boolean compilationPathChanged(String classpath, String compilationPath) throws Exception
	{
		// With no compilation path the class path is compared, so both fields can hold the same
		// path.
		if (compilationPath == null)
			compilationPath = classpath;

		ClassPath temp = ClassPath.parse(compilationPath, null);

		// just set the values and return without creating a new list
		if (!temp.equals(this.compilationPath)) {
			this.compilationPath = temp;
			return true;
		}
		return false;
	}
}
