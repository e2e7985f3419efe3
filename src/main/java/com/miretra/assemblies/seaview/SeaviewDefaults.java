package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.foundation.structure.ScopeRegistry;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DataDirectories;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.seaview.metrics.config.XSConfigStore;
import com.miretra.util.ResourceUtil;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.path.FileMigrator;
import com.miretra.util.path.StreamPumper;
import com.miretra.widgets.filechooser.AppDefaults;
import com.miretra.widgets.filechooser.AppFrame;
import com.miretra.widgets.filechooser.Version;
import com.miretra.widgets.icons.IconLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * This class encapsulates main Seaview application settings, notably data storage
 * location, language pack and application environment.
 */
public abstract class SeaviewDefaults extends AppDefaults {

    /**
     * Property name of language preference
     */
    public static final String LANGUAGE_KEY = "language";

    /**
     * Version passed to the application frame
     */
    protected static final Version BUILD_VERSION = new Version(4, 1, 5382, null);

    /** The build version under the names the programs use. */
    public static final Version buildVersion = BUILD_VERSION;
    /**
     * Both names refer to the same Version object as BUILD_VERSION.
     */
    public static final Version version = BUILD_VERSION;

    private String licenseDirectory;

    protected final ViewerHandlers languagePack;

    /** The language pack under the name the programs use. */
    protected final ViewerHandlers handlers;

    /**
     * Currently active license
     */
    protected LicenseSpace license, primaryLicense;

    /**
     * Main Seaview resources.
     */
    protected final ResourceUtil resources;

    /**
     * First command line argument, if any
     */
    protected final String overridePath;

    /**
     * The first command line argument as a file
     */
    protected final File overrideFile;

    /**
     * Strict mode: selects the data directories and makes license
     * failures exit the application.
     */
    protected final boolean strict = isStrict();

    /**
     * Metrics configuration loaded from conf/xs.xml
     */
    XSConfigStore metricsConfig;

    // shared XML parser
    private static final SAXBuilder xmlBuilder = new SAXBuilder();

    /**
     * The product code the licence is checked against; by default the program's licensed feature.
     * With none (null) no product licence is activated.
     */
    protected String getProductName() {
        // When this returns null, initLicenses creates the licence space but skips checkLicense.
        return getFeatureName();
    }

    protected String getProductTitle() {
        return getSettingsName();
    }

    /** The licensed feature the program runs as (a branded product code), or null. */
    protected String getFeatureName() {
        return null;
    }

    /** The name the program's settings and title go by. */
    protected String getSettingsName() {
        return getDescription();
    }

    /** A one-line description of the program. */
    protected String getDescription() {
        return Branding.getBrand().getAppName();
    }

    /** Whether the program may run without command line arguments. */
    protected boolean allowsNoArguments() {
        return false;
    }

    /**
     * Standard ctor pull language Pack impl from classpath
     */
    protected SeaviewDefaults(CommandLineArgs cmd) {
        this(loadLanguagePack(), cmd);
    }

    /**
     * The strict field is set by its initializer before this body runs. An isStrict override
     * therefore runs before the subclass's own fields are initialized.
     */
    protected SeaviewDefaults(ViewerHandlers lpack, CommandLineArgs cmd) {

        // language pack
        this.languagePack = lpack;
        this.handlers = lpack;

        /*
         * licensing directory from the command line, if given
         */
        if (cmd.hasOption("licensedirectory")) {
            // This must be set before initLicenses, which chooses the directory from it.
            this.licenseDirectory = cmd.getOption("licensedirectory");
        }

        /*
         * create the application frame, with the small logo unless
         * "noicon" is given
         */
        String iconName = cmd.hasOption("noicon") ? null : Branding.getBrand().getSmallLogoPath(lpack.getSymbolicName());

        // The translated application name is passed as both title arguments.
        AppFrame lf = new AppFrame(languagePack.getTitleFor(Branding.getBrand().getAppName()),
                languagePack.getTitleFor(Branding.getBrand().getAppName()), BUILD_VERSION, iconName);

        /*
         * icon loading is added first
         */
        addSource(new IconLoader(ResourceUtil.classpathRoot("/images/")), true);

        // add the application frame
        addSource(lf, !strict);

        // licences are read once the frame names the data directory
        initLicenses(cmd.hasOption("licenseInfo"));

        // run any local startup script
        runStartupScript();

        // add any default sub directory if defined...
        addSource(getDefaultSource(), true);

        /*
         * add the classpath root
         */
        addSource(ResourceUtil.classpathRoot("/"), false);

        // resource loading from the data directory, for local overrides of config files
        resources = ResourceUtil.of(DataDirectories.getDataDirectory(getDataName(), strict, getEnvironment().getName()));

        // check license settings
        if (cmd.hasOption("licensedirectory")) {
            this.licenseDirectory = cmd.getOption("licensedirectory");
        }

        // and final checks...
        checkJavaVersion();

        // Null means conf/xs.xml is read through getResourceStream. That needs the resources
        // field, so this call must come after it is assigned.
        loadMetricsConfig(null);

        /*
         * keep the first argument as given, and also as a file
         */

        overridePath = cmd.getArgumentCount() > 0 ? cmd.getArgument(0).value : null;
        File f = null;
        if (overridePath != null) {
            try {
                f = new File(overridePath);
            } catch (Exception e) {
            } // keep going
        }
        // Null when no argument was given.
        overrideFile = f;

        // register main services
        register("publisher", S101Publisher.class);


    }

    protected void initLicenses(boolean showLicenseInfo) {
        // create license space
        File licenseDir = null;
        // An explicit directory is used as given, without migration.
        if (licenseDirectory != null) {
            licenseDir = new File(licenseDirectory);
        } else {

            // When this directory has no licence files and the legacy one has some, those files
            // are copied over before use.
            licenseDir = DataDirectories.getLicenseDirectory(getDataName(), strict, getEnvironment().getName());

            // no licenses in the current directory: look in the legacy directory
            if (licenseDir.list(new LicenseFileFilter()).length == 0) {
                // may need to migrate old licenses from old locations
                File oldDir = DataDirectories.getLegacyLicenseDirectory(getDataName());

                if ((oldDir != null) && oldDir.exists() && (oldDir.list(new LicenseFileFilter()).length > 0)) {
                    try {
                        // copy the legacy license files to the new directory
                        File[] oldFiles = oldDir.listFiles(new LicenseFileFilter());
                        for (int i = 0; i < oldFiles.length; i++) {
                            File newFile = new File(licenseDir, oldFiles[i].getName());

                            new FileMigrator(oldFiles[i], newFile);

                        }
                    } catch (Exception ex) {
                        HeadwayLogger.info("Could not migrate some license files to new location "
                                + licenseDir.getAbsolutePath() + ". Using old location " + oldDir.getAbsolutePath());
                        // Any failure while copying switches to the legacy directory, even if some
                        // files were already copied.
                        licenseDir = oldDir;
                    }
                }
            }
        }

        String productCode = getProductName();
        // The brand may supply the licence space. When it returns null, a plain one is built.
        // Either way, license and primaryLicense end up as the same object.
        primaryLicense = Branding.getBrand().getPrimaryLicenseSpace(licenseDir, languagePack.getSymbolicName(), productCode);
        if (primaryLicense == null) {
            primaryLicense = new LicenseSpace(licenseDir, languagePack.getSymbolicName(), productCode);
            this.license = primaryLicense;
        } else {
            this.license = primaryLicense;
        }
        if (showLicenseInfo) {
            license.setShowInfo(true);
        }

        // check license against the product code
        if (productCode != null) {
            checkLicense(productCode);
        }

    }

    /**
     * Validates the current license against the product code and registers it
     * when valid. In strict mode an invalid license exits the application.
     *
     * @param productCode the valid run-time product code
     */

    public boolean checkLicense(String productCode) {

        // Validate license
        license.reset();
        if (!license.isValid(productCode)) {
            // The specific error is preferred; the status message is used only when there is none.
            String errMsg = license.getError(productCode) != null ? license.getError(productCode) : license.getStatusMessage(productCode);
            HeadwayLogger.warning(Branding.getBrand().getLicenseErrorMessage(license.getLicenseDirectory(), Branding.getBrand().getBuyText(false), errMsg));

            if (strict) {
                // In strict mode the process exits with status 1. Otherwise the licence is left
                // neither activated nor registered.
                System.exit(1);
            }
            return false;
        }

        // activate the license for this product
        license.activate(productCode);

        // register the license
        register("licenses", license);

        return true;
    }

    /**
     * Loads or reloads metrics config properties from the given file
     *
     * @param xs optional override ...otherwise use resource 'conf/xs.xml'
     */
    public void loadMetricsConfig(String xs) {
        // Any failure is rethrown unchecked, so an unreadable configuration aborts the constructor
        // that calls this.
        try {

            // get config data
            Document config = parseXml(xs, "conf/xs.xml", "XS configuration data");

            // build the configuration with the language pack's metric and scope factories
            metricsConfig = new XSConfigStore(languagePack.getMetricFactory(), (ScopeRegistry) languagePack.getScopeFactory(), config.getRootElement());

            // set current source of this data
            metricsConfig.setFile(new File(DataDirectories.getDataDirectory(getDataName(), strict, getEnvironment().getName()), "conf/xs.xml"));

            // register the configuration
            register(XSConfigStore.class, metricsConfig);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    public Document parseXml(String file, String name) throws Exception {
        return parseXml(null, file, name);
    }

    public Document parseXml(String localOverride, String file, String name) throws Exception {

		/*
         * try a local override
		 */
        try {

            // The override is used only if that file exists. Otherwise the named resource is read
            // without a message.
            if (localOverride != null) {
                File f = new File(localOverride);
                if (f.exists()) {
                    HeadwayLogger.info("Using local override on XML config file " + localOverride);
                    return xmlBuilder.build(new FileInputStream(f));
                }
            }

            // otherwise...
            return xmlBuilder.build(getResourceStream(file));

        } catch (Exception ex) {
            // The message carries the display name, the resource path and the text of the original
            // exception.
            String msg = "Error reading " + name + " (" + file + ")\n" + ex;
            throw new Exception(msg);
        }

    }

    /**
     * This is where local override steps in, first look for the resource
     * under the data directory and only if that does not provide the
     * entry, look on the default path
     *
     * @see com.miretra.widgets.filechooser.AppDefaults#getResourceStream(String)
     */
    @Override
    public InputStream getResourceStream(String name) throws FileNotFoundException {
        try {
            // Any failure in the data-directory lookup falls back to the default path. The
            // override message is logged only when the lookup succeeds.
            InputStream is = resources.openStream(name);
            HeadwayLogger.info("Local override on config file " + name + " in " + resources.getSearchRoot());
            return is;
        } catch (Exception ex) {
            // dont worry, just look on the default path
            return super.getResourceStream(name);
        }
    }

    /**
     * This is where local override steps in, first look for the resource under
     * the data directory and only if that does not provide the entry, look on
     * the default path
     *
     * @see com.miretra.widgets.filechooser.AppDefaults#getResource(String)
     */
    @Override
    public URL getResource(String name) throws FileNotFoundException, MalformedURLException {
        try {
            URL url = resources.findUrl(name);
            HeadwayLogger.info("Local override on config URL " + name + " in " + resources.getSearchRoot());
            return url;
        } catch (Exception ex) {
            // dont worry, just look on the default path
            return super.getResource(name);
        }
    }

    /**
     * Minimum Java version required; null skips the check.
     */
    protected Version getRequiredJavaVersion() {
        // Defaults to 1.5.0. Subclasses may raise it or return null to skip the check.
        return new Version(1, 5, 0);
    }

    /**
     * Whether to run in strict mode.
     */
    protected boolean isStrict() {
        return false;
    }

    /** True while no valid licence has been activated for this program. */
    public boolean isNotActivated() {
        // A missing licence counts as not activated.
        return license == null || !license.isValid(license.getProduct());
    }

    /** Without an activated licence the open project can not be changed. */
    public boolean isLocked() {
        return isNotActivated();
    }

    public XSConfigStore getMetricsConfig() {
        return metricsConfig;
    }

    public ViewerHandlers getLanguagePack() {
        return languagePack;
    }

    /** The language services (views, dicers, violation export) of this program. */
    public ViewerHandlers getServices() {
        return languagePack;
    }

    public ViewerHandlers getDicer() {
        return languagePack;
    }

    public XSConfigStore getConfigs() {
        return metricsConfig;
    }

    /** Reloads the XS configurations from the given file. */
    public void setXsConfigurationFile(String file) {
        loadMetricsConfig(file);
    }

    public LicenseSpace getLicense() {
        return license;
    }

    /** The installed language pack (see loadLanguagePack). */
    public static ViewerHandlers createHandlers() {
        return loadLanguagePack();
    }

    public static ViewerHandlers getDefaultLanguagePack() {
        return loadLanguagePack();
    }

    /** A resource of the installation as a URL. */
    protected URL resolveResource(String name) throws Exception {
        return getResource(name);
    }

    /** A resource of the installation as a file; resources inside archives are copied to a temporary file. */
    protected File resolveFile(String name) throws Exception {
        URL u = getResource(name);
        // File URLs are used in place. Anything else, such as a resource inside a jar, is copied
        // out.
        if ("file".equals(u.getProtocol()))
            return new File(u.toURI());
        // The temporary name keeps the resource's file name as its suffix, for example
        // "resource123-xs.xml". The file is deleted when the JVM exits.
        File f = File.createTempFile("resource", "-" + new File(u.getPath()).getName());
        f.deleteOnExit();
        InputStream in = u.openStream();
        try {
            java.nio.file.Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        return f;
    }

    protected File currentDirectory() {
        return new File(System.getProperty("user.dir"));
    }

    public static ViewerHandlers loadLanguagePack() {
        // If the S101Environment lookup fails, this stays null, and Class.forName(null) below
        // throws, ending in the RuntimeException.
        String handlerClassName = null;
        try {
            // see if incoming is S101 versions
            Class e = Class.forName("com.miretra.assemblies.seaview.S101Environment");
            Field pData = e.getField("LANGUAGE_PACK");
            // LANGUAGE_PACK is read as a static field, hence the null target.
            Class packClass = (Class) pData.get(null);
            handlerClassName = packClass.getName();
        } catch (Throwable th) {
            // let the exception fall through
        }

        try {
            Class handlerClass = Class.forName(handlerClassName);
            return (ViewerHandlers) handlerClass.newInstance();
        } catch (Throwable th) {
            th.printStackTrace();
            throw new RuntimeException("Failed to instantiate language pack in S101: >>" + handlerClassName + th.getMessage());
        }

    }

    /**
     * Make sure we are running the java version we think we are.
     */
    private void checkJavaVersion() {

        // validate before using...
        String javaVersionString = System.getProperty("java.version");
        Version javaVersion = Version.parse(javaVersionString, false);
        Version requiredVersion = getRequiredJavaVersion();

        // bail out on failed validation...
        if (requiredVersion != null) {
            if (javaVersion.compareTo(requiredVersion) < 0) {
                String msg = "Sorry - this application requires at least Java " + requiredVersion + ". Actual is " + javaVersion + " (" + javaVersionString + ")";
                // Strict mode only logs, otherwise an error is shown. Both paths then exit with
                // status 1.
                if (strict) {
                    HeadwayLogger.warning(msg);
                } else {
                    getEnvironment().showError(msg);
                }
                System.exit(1);

            }
        }
    }

    /**
     * If a file called "startup" is in the working directory, each of its
     * lines is run as a system command, with output and errors streamed
     * out with a prefix.
     */
    static void runStartupScript() {

        try {

            // A relative name, so it is resolved against the working directory.
            File script = new File("startup");
            if (!script.exists() || !script.isFile()) {
                return;
            }

            HeadwayLogger.info("[Startup script] file=" + script.getAbsolutePath());

            /*
             * commands run one after another, each one waited for
             */
            BufferedReader br = new BufferedReader(new FileReader(script));
            String cmd = null;
            while ((cmd = br.readLine()) != null) {

                // Runtime.exec splits the line on whitespace and runs it without a shell. An empty
                // line throws, which ends the loop.
                Process p = Runtime.getRuntime().exec(cmd);

                // pump the process error and output streams to System.err and System.out
                StreamPumper[] sp = new StreamPumper[]{
                        new StreamPumper(p.getErrorStream(), System.err),
                        new StreamPumper(p.getInputStream(), System.out),};
                // Both streams are drained on their own threads, so the process cannot stall on a
                // full pipe while waitFor blocks.
                for (int i = 0; i < sp.length; i++) {
                    sp[i].setPrefix("[Startup script] " + cmd + "   ");
                    sp[i].start();
                }

                // wait for the command to end ...
                p.waitFor();
            }
            br.close();

        } catch (Exception ex) {
            // A failure skips the remaining commands. It is only logged, and startup continues.
            HeadwayLogger.logStackTrace(ex);
        }

    }


    private class LicenseFileFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            // A plain case-sensitive suffix match on the file name.
            return name.endsWith(Branding.getBrand().getLicenseFileSuffix());
        }

    }

}
