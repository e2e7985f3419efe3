package com.miretra.assemblies.plugin.settings;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.StreamUtil;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.recent.RecentList;
import com.miretra.util.xml.XmlSerializable;
import com.miretra.util.xml.XmlWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Data class/bean to move data about the plugin around.
 */
public class UserSettings implements XmlSerializable
{

	// possible values for violationsSeverity and newViolationsSeverity fields
	public final static String SEVERITY_INFO = "Info";

	public final static String SEVERITY_WARN = "Warn";

	public final static String SEVERITY_ERR = "Error";

	public final static String SEVERITY_IGNORE = "Ignore";

	public final static String MOST_RECENT_SNAP = "(most recent)";

	/**
	 * With the platform path separator this is "test:" on Unix and "test;" on Windows.
	 */
	public final static String DEFAULT_EXCLUDE_PATHS = "test" + File.pathSeparator;

	protected final static LanguagePack CONTEXT = SeaviewDefaults.getDefaultLanguagePack();

	private boolean enabled = false;

	private boolean onDemand = false;

	private boolean excludesEnabled = false;

	/**
	 * The other fields start with these defaults when no settings file is loaded.
	 */
	private String repositoryUrl = Branding.getBrand().getDefaultPluginRepository();

	private String project = "(unset)";

	private String snapshot = MOST_RECENT_SNAP;

	private String violationsSeverity = SEVERITY_WARN;

	private String newViolationsSeverity = SEVERITY_ERR;

	private String excludePaths = UserSettings.DEFAULT_EXCLUDE_PATHS;

	// used when loading in panel recents when settings loaded
	private RecentList recentsList = null;

	private ISettingsPanel panel = null;

	public static final String ELEMENT_TAG = Branding.getBrand().getAbbrevName() + "plugin-properties";

	public static final String USER_SETTINGS_FILENAME = Branding.getBrand().getAbbrevName()
			+ "plugin.properties";

	// used when in non-gui to hold recents in memory
	private HashSet recentRepositories = new HashSet();

	public UserSettings()
	{
		this(null);
	}


	public UserSettings(ISettingsPanel panel)
	{
		this.panel = panel;
	}


	/**
	 * Get the repository this data identifies
	 * 
	 * @return The repository value
	 * @exception Exception
	 *                if the repository cannot be reached
	 */
	public Repository getRepository() throws Exception
	{
		return getRepositoryProxy().connect(CONTEXT);
	}


	/**
	 * gets the string repository url entered by the user
	 * 
	 * @return the repository url
	 */
	public String getRepositoryString()
	{
		return repositoryUrl;
	}


	/**
	 * Gets the severity level for new violations
	 * 
	 * @return The newViolationsSeverity value
	 */
	public String getNewViolationsSeverity()
	{
		return newViolationsSeverity;
	}


	/**
	 * Gets the severity level for all violations
	 * 
	 * @return The violationsSeverity value
	 */
	public String getViolationsSeverity()
	{
		return violationsSeverity;
	}


	/**
	 * Get the repository proxy this data identifies
	 * 
	 * @return The repositoryProxy value
	 */
	public RepositoryProxy getRepositoryProxy()
	{
		return createRepositoryProxy(repositoryUrl);
	}


	protected RepositoryProxy createRepositoryProxy(String url)
	{
		try
		{
			// A string that already parses as a URL is used as it is.
			return new RepositoryProxy(new URL(url));
		}
		catch (Exception e1)
		{
			try
			{
				// try checking for http or www string
				if (!url.startsWith("http"))
				{
					if (!url.startsWith("www"))
					{
						// lets check to see if this is a file
						try
						{
							File file = new File(url);
							// A path that does not exist keeps its text and still fails the second
							// URL parse unless it parses anyway.
							if (file.exists() && file.toURI() != null && file.toURI().toURL() != null)
							{
								url = file.toURI().toURL().toString();
							}
						}
						catch (Exception ex)
						{
							//not a file so try a file url
							url = "file://" + url;
						}
						
					}
					else
					{
						url = "http://" + url;
					}
				}
				return new RepositoryProxy(new URL(url));
			}
			catch (Exception e2)
			{
			}
		}
		return null;
	}


	public boolean isSnapOrProjOrRepoDifferent(UserSettings o)
	{
		if (o == null)
			return true;

		// Throws NullPointerException if either repository URL is null, for example after a
		// settings file without a value.
		if (!repositoryUrl.equals(o.repositoryUrl))
			return true;
		if (!project.equals(o.project))
			return true;
			
		return false;
	}


	/**
	 * @param o
	 *            the settings to compare with
	 * @return whether any setting differs
	 */
	public boolean isDifferent(UserSettings o)
	{
		if (o == null)
			return true;

		if (enabled != o.enabled)
			return true;
		if (onDemand != o.onDemand)
			return true;
		if (!repositoryUrl.equals(o.repositoryUrl))
			return true;
		if (!project.equals(o.project))
			return true;
		if (!snapshot.equals(o.snapshot))
			return true;
		if (!violationsSeverity.equals(o.violationsSeverity))
			return true;
		if (!newViolationsSeverity.equals(o.newViolationsSeverity))
			return true;
		if (excludesEnabled != o.excludesEnabled)
			return true;

		// Every field compared here must also be written in toXML, or a reload would look like a
		// change.
		return !excludePaths.equals(o.excludePaths);
	}


	/**
	 * Creates a String object.
	 * 
	 * @return The string value
	 */
	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append(Branding.getBrand().getAbbrevName() + "PluginData\n");
		ret.append("==================\n");
		ret.append(enabled);
		ret.append(",");
		ret.append(onDemand);
		ret.append(",");
		ret.append(repositoryUrl);
		ret.append(",");
		ret.append(project);
		ret.append(",");
		ret.append(snapshot);
		ret.append(",");
		ret.append(violationsSeverity);
		ret.append(",");
		ret.append(newViolationsSeverity);

		return ret.toString();
	}


	/**
	 * Save the settings
	 * 
	 * @param path
	 *            the directory to save to
	 * @return the saved file, or a warning message
	 */
	public Object save(String path)
	{
		if (path == null)
		{
			return "[WARNING] Cannot save "
					+ Branding.getBrand().getAbbrevName() + " settings to null path";
		}

		File file = new File(path, USER_SETTINGS_FILENAME);
		// mkdirs creates the directory path argument, since the parent is that path.
		file.getParentFile().mkdirs();

		BufferedOutputStream os = null;

		try
		{
			os = new BufferedOutputStream(new FileOutputStream(file));
			long n = System.currentTimeMillis();
			// Any exception becomes a returned warning string rather than being thrown; callers
			// tell success apart by the File type of the result.
			toXML(new XmlWriter(os));
			HeadwayLogger.info(" Properties saved in "
					+ (System.currentTimeMillis() - n) + "ms");

			return file;

		}
		catch (Exception ex)
		{
			return "[WARNING] Could not save "
					+ Branding.getBrand().getAbbrevName() + " settings to: "
					+ USER_SETTINGS_FILENAME + " (" + ex.getMessage() + ")";
		}
		finally
		{
			StreamUtil.closeQuietly(os);
		}
	}


	/**
	 * Write the settings out to xml
	 * 
	 * @param out
	 *            the writer to write to
	 */
	public void toXML(XmlWriter out)
	{
		out.startTag(ELEMENT_TAG);

		out.startTag("isEnabled");
		out.attribute("value", "" + enabled);
		out.endTag("isEnabled");

		out.startTag("onDemand");
		out.attribute("value", "" + onDemand);
		out.endTag("onDemand");

		out.startTag("repository");
		out.attribute("value", repositoryUrl);
		out.endTag("repository");

		out.startTag("project");
		out.attribute("value", project);
		out.endTag("project");

		out.startTag("snapshot");
		out.attribute("value", snapshot);
		out.endTag("snapshot");

		out.startTag("violationsSeverity");
		out.attribute("value", violationsSeverity);
		out.endTag("violationsSeverity");

		out.startTag("newViolationsSeverity");
		out.attribute("value", newViolationsSeverity);
		out.endTag("newViolationsSeverity");

		out.startTag("excludesEnabled");
		out.attribute("value", "" + excludesEnabled);
		out.endTag("excludesEnabled");

		out.startTag("excludesPaths");
		out.attribute("value", excludePaths);
		out.endTag("excludesPaths");

		// write out the recent repositories
		if (panel != null)
		{
			RecentList list = panel.getRecentsList();
			if (list != null && list.size() > 0)
			{
				out.startTag("recents");
				// Written last to first, so that adding each one back on load restores the
				// original order, given RecentList puts new items first.
				for (int i = list.size() - 1; i >= 0; i--)
				{
					RepositoryProxy repo = (RepositoryProxy) list.get(i);
					out.startTag("recent");
					out.attribute("value", repo.getLocation().toString());
					out.endTag("recent");
				}

				out.endTag("recents");
			}
		}
		else if (recentsList != null && recentsList.size() != 0)
		{
			// do nothing
		}
		else
		{   
			// write out from hash set - not using recents list
			out.startTag("recents");
			
			for (Iterator iter = recentRepositories.iterator(); iter.hasNext();)
			{
				String element = (String) iter.next();
				out.startTag("recent");
				out.attribute("value", element);
				out.endTag("recent");
			}

			out.endTag("recents");
		}

		out.endTag(ELEMENT_TAG);
	}


	/**
	 * Load the settings
	 * 
	 * @param path
	 *            the directory to load from
	 * @return these settings
	 * @exception PluginException
	 *                if the settings cannot be loaded
	 */
	public UserSettings restore(String path) throws PluginException
	{
		if (path == null)
			throw new PluginException(
					"[WARNING] Cannot load "
							+ Branding.getBrand().getAbbrevName()
							+ " settings from null path");

		// Any failure, including a missing file, is wrapped in one PluginException with the file
		// name.
		String filename = path + File.separator
				+ USER_SETTINGS_FILENAME;
		InputStream is = null;

		try
		{
			File file = new File(filename);
			
			if (!file.exists())
			{
				throw new PluginException("settings file "+ filename +" does not exist");
			}
			
			long time = System.currentTimeMillis();
			com.miretra.util.xml.XmlParser.parse(file.getAbsolutePath(), this);
			HeadwayLogger.info(" Settings loaded in "
					+ (System.currentTimeMillis() - time) + "ms");

			return this;
		}
		catch (Exception ex)
		{
			throw new PluginException(
					"[WARNING] Could not load "
							+ Branding.getBrand().getAbbrevName()
							+ " settings from: " + filename + " ("
							+ ex.getMessage() + ")");
		}
		finally
		{
			if (is != null)
			{
				StreamUtil.closeQuietly(is);
			}
		}
	}


	/**
	 * Reads a settings element
	 * 
	 * @param tag
	 *            the element name
	 * @param props
	 *            the element attributes
	 * @exception Exception
	 *                if the element cannot be read
	 */
	public void startElement(String tag, PropertyMap props) throws Exception
	{

		if ("isEnabled".equals(tag))
		{
			// Absent or non-boolean text reads as false.
			enabled = new Boolean(props.getProperty("value")).booleanValue();
		}
		else if ("onDemand".equals(tag))
		{
			onDemand = new Boolean(props.getProperty("value")).booleanValue();
		}
		else if ("repository".equals(tag))
		{
			repositoryUrl = props.getProperty("value");
		}
		else if ("project".equals(tag))
		{
			project = props.getProperty("value");
		}
		else if ("snapshot".equals(tag))
		{
			snapshot = props.getProperty("value");
		}
		else if ("violationsSeverity".equals(tag))
		{
			violationsSeverity = props.getProperty("value");
		}
		else if ("newViolationsSeverity".equals(tag))
		{
			newViolationsSeverity = props.getProperty("value");
		}
		else if ("excludesEnabled".equals(tag))
		{
			excludesEnabled = new Boolean(props.getProperty("value"))
					.booleanValue();
		}
		else if ("excludesPaths".equals(tag))
		{
			// get the excludes paths is its there.  There may not 
			// be any excludes paths to load
			setExcludePaths(props.getProperty("value"));
		}
		else if ("recents".equals(tag) && panel != null)
		{
			// Recents go into a list of at most 5 for the panel; without a panel they go into the
			// set.
			recentsList = new RecentList(5);
		}
		else if ("recent".equals(tag) && panel != null && recentsList != null)
		{
			RepositoryProxy recent = createRepositoryProxy(props
					.getProperty("value"));
			if (recent != null)
				recentsList.add(recent);
		}
		else
		// load up the recents into the set
		if ("recent".equals(tag) && panel == null)
		{
			RepositoryProxy recent = createRepositoryProxy(props
					.getProperty("value"));
			if (recent != null)
				recentRepositories.add(recent.getUrlString());
		}
	}


	/**
	 * Hands the loaded recents list to the panel
	 * 
	 * @param tag
	 *            the element name
	 * @exception Exception
	 *                if the element cannot be handled
	 */
	public void endElement(String tag) throws Exception
	{
		// end of reading recents
		if ("recents".equals(tag) && panel != null && recentsList != null)
		{
			// Cleared afterwards so later recent tags without an enclosing recents element are
			// ignored.
			panel.setRecentsList(recentsList);
			recentsList = null;
		}
	}


	/**
	 * gets the recentRepositories attribute. this is only used by non-gui
	 * components to manage the formation of a recent cache
	 * 
	 * @return The recentRepositories value
	 */
	public Set getRecentRepositories()
	{
		return recentRepositories;
	}


	/**
	 * Drops each class path entry that contains any exclude as a substring after backslashes
	 * become slashes; the kept entries keep their original form and each ends with a separator.
	 * With excludes "test:" the path "a.jar:lib/test/b.jar" gives "a.jar:".
	 */
	public String processExcludes(String classpath) throws PluginException
	{
		// Unchanged when excludes are off or empty; the empty check comes first, so a null class
		// path is returned as null either way.
		if (!excludesEnabled || excludePaths.length() == 0)
		{
			return classpath;
		}
		if (classpath == null)
		{
			return null;
		}

		HeadwayLogger.info("classpath before excludes: " + classpath);

		StringTokenizer st = new StringTokenizer(excludePaths, File.pathSeparator);
		String[] excludes = new String[st.countTokens()];
		for (int i = 0; i < excludes.length; i++)
		{
			excludes[i] = st.nextToken().replace('\\', '/');
		}

		StringBuffer sb = new StringBuffer();
		st = new StringTokenizer(classpath, File.pathSeparator);
		while (st.hasMoreTokens())
		{
			String componentNoBS = st.nextToken();
			String componentWithFS = componentNoBS.replace('\\', '/');
			boolean add = true;
			for (int i = 0; i < excludes.length && add; i++)
			{
				if (componentWithFS.contains(excludes[i]))
				{
					add = false;
				}
			}

			if (add)
			{
				sb.append(componentNoBS).append(File.pathSeparator);
			}
		}

		HeadwayLogger.info("classpath after excludes: " + sb.toString());

		return sb.toString();
	}


	public String getExcludePaths()
	{
		return excludePaths;
	}


	public void setExcludePaths(String excludePaths)
	{
		if (excludePaths == null)
		{
			// Null becomes empty, which turns exclusion off in processExcludes.
			this.excludePaths = "";
		}
		else
		{
			this.excludePaths = excludePaths.trim();
		}
	}


	public boolean isExcludesEnabled()
	{
		return excludesEnabled;
	}


	public void setExcludesEnabled(boolean excludesEnabled)
	{
		this.excludesEnabled = excludesEnabled;
	}


	public boolean isEnabled()
	{
		// On demand also counts as enabled.
		return enabled || onDemand;
	}


	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}


	public boolean isOnDemand()
	{
		return onDemand;
	}


	public void setOnDemand(boolean onDemand)
	{
		this.onDemand = onDemand;
	}


	public String getProject()
	{
		return project;
	}


	public void setProject(String project)
	{
		this.project = project;
	}


	public String getSnapshot()
	{
		return snapshot;
	}


	public void setSnapshot(String snapshot)
	{
		this.snapshot = snapshot;
	}


	public void setNewViolationsSeverity(String newViolationsSeverity)
	{
		this.newViolationsSeverity = newViolationsSeverity;
	}


	public void setRepository(String repositoryUrl)
	{
		this.repositoryUrl = repositoryUrl;
		
		//if the set is full
		if(recentRepositories.size() == 5){
			int iterator = 0;
			Iterator i = recentRepositories.iterator();

				//iterate through the set until the last element position
				while(i.hasNext()){
					String temp = (String) i.next();
					//if it is on the last element
					if(iterator == 4){
						recentRepositories.remove(temp);
					}
					iterator++;
				}
		}
		
		//add the repository location to the recent repositories
		recentRepositories.add(repositoryUrl);
	}


	public void setViolationsSeverity(String violationsSeverity)
	{
		this.violationsSeverity = violationsSeverity;
	}

}
