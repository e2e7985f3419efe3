package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DataDirectories;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.OSXAdapter;
import com.miretra.seaview.browser.QuitHandler;
import com.miretra.seaview.browser.windowlets.AboutLicenseAction;
import com.miretra.seaview.browser.windowlets.LicenseUpgradeAction;
import com.miretra.seaview.browser.windowlets.TrialGuideHandler;
import com.miretra.seaview.browser.windowlets.UpdatesPanel;
import com.miretra.util.Environment;
import com.miretra.util.ResourceUtil;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.install.LicenseInstaller;
import com.miretra.util.path.FileMigrator;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.prefs.PreferencesFile;
import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.filechooser.Version;
import com.miretra.widgets.frames.TabComponent;
import com.miretra.widgets.icons.IconLoader;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.jdom.Document;

/**
 * Entry point for the S101 viewer client.
 *
 */
public class S101Gui extends SeaviewDefaults {

  /**
   * Kept because the startup task later rebuilds an on-the-fly project from the same arguments.
   */
  private final CommandLineArgs appArgs;
  private final boolean backdoorEnabled;

  private static Logger logger = Logger.getLogger("com.miretra");

  private S101Gui(CommandLineArgs appArgs) throws Exception {

    super(appArgs);
    this.appArgs = appArgs;

    backdoorEnabled = appArgs.hasOption("backdoor");

    // Use 'com.miretra' named logger to pick up
    // all headway code logging; the file handler below
    // is applied to 'com.miretra' and everything under it

    // Move legacy named ini and log files in the working directory
    // to their current names
    File workingDirectory =
        DataDirectories.getWorkingDirectory(getInstallDirectory(), strict, getPlatform()
            .getDataLocation());
    // Migrate the ini file
    String oldFile = Branding.getBrand().getINIFilePrefix() + "_v3."
        + languagePack.getSymbolicName() + ".ini";
    String iniFile =
        Branding.getBrand().getINIFilePrefix() + "." + languagePack.getSymbolicName()
            + ".ini";
    // The legacy "_v3" name is moved only when the current name does not exist yet, so current
    // settings are never overwritten.
    migrateLegacyFile(oldFile, iniFile, workingDirectory);

    // Migrate the log file
    oldFile =
        Branding.getBrand().getINIFilePrefix() + "_v3." + languagePack.getSymbolicName()
            + ".xml";
    String logFile =
        Branding.getBrand().getINIFilePrefix() + "." + languagePack.getSymbolicName()
            + ".log";
    migrateLegacyFile(oldFile, logFile, workingDirectory);

    // Must be created after the log file migration, or it would start a new log beside the legacy
    // one.
    final FileHandler fileHandler =
        new FileHandler(workingDirectory.getAbsolutePath() + File.separator + logFile);
    // Writes one plain line per record, "dd/MM/yyyy hh:mm:ss.SSS - [LEVEL] - message"; the empty
    // head and tail keep the file free of an XML wrapper.
    fileHandler.setFormatter(new XMLFormatter() {
      private final DateFormat dateformat =
          new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");

      @Override
      public String format(LogRecord record) {
        StringBuilder message = new StringBuilder(1500);

        message.append(dateformat.format(new Date(record.getMillis()))).append(" - ");

        message.append("[").append(record.getLevel()).append("] - ");

        message.append(formatMessage(record));
        message.append("\n");
        return message.toString();
      }

      @Override
      public String getHead(Handler h) {
        return "";
      }

      @Override
      public String getTail(Handler h) {
        return "";
      }
    });
    logger.addHandler(fileHandler);

    // Runs before the licence check so that a first start with no licence can pick up the embedded
    // trial licence.
    initLicenseFiles(workingDirectory, iniFile, logFile);
    // check for required licence
    if (Branding.getBrand().getTrialGuideResources() == null) {

      if (!license.isLicensed(getFeatureName())) {

        AboutLicenseAction aa = new AboutLicenseAction(this, languagePack);

        // The first problem dialog passes false and is followed by a reload and a second check;
        // the second dialog passes true and the process exits.
        aa.showLicenseProblem(license, getFeatureName(), false);
        initLicenses(license.getLicenses());

        // reset the licensed features
        license.resetFeatures();

        if (!license.isLicensed(getFeatureName())) {
          new AboutLicenseAction(this, languagePack).showLicenseProblem(license,
              getFeatureName(), true);
          System.exit(1);
        }
      }
    } else {
      // Brands with a trial guide may start when a trial can still begin or a trial licence is
      // already present.
      if (!(license.canStartTrial(getFeatureName())
          || license.hasTrialLicense(getFeatureName()))) {
        AboutLicenseAction aa =
            new AboutLicenseAction(this, languagePack);

        aa.showLicenseProblem(license, getFeatureName(), false);
        initLicenses(license.getLicenses());

        // reset the licensed features
        license.resetFeatures();

        if (!(license.canStartTrial(getFeatureName())
            || license.hasTrialLicense(getFeatureName()))) {
          new AboutLicenseAction(this, languagePack).showLicenseProblem(license,
              getFeatureName(), true);
          System.exit(1);
        }
      }
    }

    // decreases the tab spacing (when selected the tab gets bigger
    // and that makes is spread out too much)
    UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(1, 0, 0, 1));

    UIManager.getDefaults().put("TabbedPane.tabsOverlapBorder", true);

    UIManager.getDefaults().put("TabbedPane.tabAreaInsets", new Insets(4, 0, 0, 4));

    ToolTipManager.sharedInstance().setDismissDelay(10 * 1000);

    // Preferences are read from the working directory; the legacy directory is consulted only when
    // no ini file exists here and the two directories differ.
    File f = new File(workingDirectory, iniFile);
    if (!f.exists()) {
      // Check to see if the old preferences file exists in the
      // legacy directory, then migrate it.

      File oldWorkingDirectory = DataDirectories.getLegacyDirectory(getInstallDirectory());
      if (oldWorkingDirectory.exists()
          && !oldWorkingDirectory.getAbsolutePath().equals(
              workingDirectory.getAbsolutePath())) {
        File oldIniFile = new File(oldWorkingDirectory, iniFile);
        if (oldIniFile.exists()) {
          try {
            new FileMigrator(oldIniFile, f);
          } catch (Exception ex) {
            // On failure f points at the legacy file, so preferences are read from the old
            // location rather than aborting startup.
            HeadwayLogger.info("Failed to migrate old options to " + f.getAbsolutePath()
                + ". Using old options " + oldIniFile.getAbsolutePath());
            // the file could not be migrated, so instead of hard failing
            // just use the old ini file
            f = oldIniFile;
          }
        }
      }
    }

    DialogContext dc = new PreferencesFile(f).load();
    setPreferences(dc);

    FileChooserFactory.getInstance().configure(dc.getChild("file-pickers"));
    setIconLoader(new IconLoader(ResourceUtil.getResource("/images/")), true);

    Document config = null;

    try {
      // A failure is reported but startup continues; the window creation below depends on config.
      config = parseXml("conf/app.xml", "application configuration data");
    } catch (Exception ex) {
      getPlatform().showError(
          "A critical error has occurred loading the application configuration file", ex);
    }

    ApplicationContext context = null;
    try {
      // create tabbed interface
      BrowserWindow window = new BrowserWindow(config.getRootElement(), this, false);
      window.initialize(null);
      context = window.getContext();
    } catch (SeaviewException e) {
      // licensing problems prevent the interface from being built
      AboutLicenseAction aa = new AboutLicenseAction(this, languagePack);
      aa.showLicenseProblem(license, getFeatureName(), true);
      System.exit(1);

    } catch (Exception ex) {
      // A JavaFX problem is fatal, while any other failure falls back to the older interface
      // below.
      if (ex.getMessage() != null && ex.getMessage().contains("javafx")) {
        // log the JavaFX problem separately also
        HeadwayLogger.logStackTrace(ex);
        String javaVersion = System.getProperty("java.version");
        String msg =
            "It looks like your JRE (Java Runtime Environment) does not support JavaFX.\n"
                + "Please ensure you are using at least Java 8 with JavaFX support.\n"
                + "Currently using " + javaVersion + ".\n\n"
                + "If you need assistance please contact support.";
        getPlatform().showError(msg, ex);
        // no point in continuing
        System.exit(1);
      }

      HeadwayLogger.info("Failed to load gui in  tabbed format. "
          + "Trying standard format. " + ex.getMessage());
      // create older style of interface
      try {
        BrowserContext bc = new BrowserContext(config.getRootElement(), this, false);
        bc.initialize(null);
        context = bc.browser;
      } catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
        getPlatform().showError(
            "A critical error has occurred reading the application configuration file", e);
      }
    }

    if (Environment.getInstance().isMacOsX()) {
      try {
        QuitHandler quitHandler = new QuitHandler(context);
        // The quit method is looked up by reflection; any failure only skips the Mac quit
        // integration.
        OSXAdapter.setQuitHandler(quitHandler, quitHandler.getClass().getDeclaredMethod(
            "quitWithoutCancel", (Class[]) null));
      } catch (Exception ex) {
        HeadwayLogger.info("[INFO] Cannot load OSXAdapter. Skipping.");
      }
    }

    if (backdoorEnabled) {
      JMenu dbg = new JMenu("Back door");
      // The horizontal glue pushes the debug menu to the far end of the menu bar.
      context.getApplication().getWindow().getJMenuBar().add(
          Box.createHorizontalGlue());
      context.getApplication().getWindow().getJMenuBar().add(dbg);
      dbg.add(this.createMenuItem(new MemoryStatsDialog(context)));
    }

    // Startup work runs only after the browser context exists, because StartupTask dereferences
    // it.
    SwingTasks.execute(new StartupTask(context), true);
  }

  /**
   * a private helper method for migrating the legacy ini and log files automatically to the
   * new name
   * 
   * @param oldName filename
   * @param newName filename
   * @param workingDirectory save location
   */
  private void migrateLegacyFile(String oldName, String newName, File workingDirectory) {
    File oldFile = new File(workingDirectory, oldName);
    File newFile = new File(workingDirectory, newName);
    if (oldFile.exists() && !newFile.exists()) {
      // then we need to migrate the file from oldFile to newFile
      try {
        new FileMigrator(oldFile, newFile);
        oldFile.delete();
      } catch (Exception ex) {
        HeadwayLogger.info("Could not migrate log or ini file to new filename. Skipping.");
      }
    }
  }

  @Override
  protected String getSettingsName() {
    return Branding.getBrand().getAppName();
  }

  @Override
  protected boolean isStrict() {
    return false;
  }

  @Override
  protected Version getRequiredJavaVersion() {
    return new Version(1, 7, 0);
  }

  @Override
  protected String getFeatureName() {
    return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
  }

  /*
   * When no license is present, install the required files and the embedded trial license.
   */
  protected void initLicenseFiles(File workingDirectory, String iniFile, String logFile) {
    // Only a first start with no licence at all installs the default files and the embedded trial
    // licence; any existing licence skips this.
    if (license.getLicenseCount() == 0) {
      try {
        // install the required files
        LicenseInstaller.installDefaults(workingDirectory, iniFile, logFile,
            getInstallDirectory());

        // now also install the embedded trial license
        LicenseInstaller.installLicense(license.getLicenseDirectory() + File.separator
            + "embedded-trial.lic", getFeatureName(), languagePack.getSymbolicName());
        // reload the list of licenses
        initLicenses(license.getLicenses());

        // reset the licensed features
        license.resetFeatures();

      } catch (Exception e) {
        HeadwayLogger.info(e.getMessage());

        // On failure the licence problem is shown without exiting, and the licence list is
        // reloaded so later checks see what the user installed.
        new AboutLicenseAction(this, languagePack).showLicenseProblem(primaryLicense,
            getFeatureName(), false);
        initLicenses(license.getLicenses());

        // reset the licensed features
        license.resetFeatures();
      }
    }
  }

  /**
   * @param dialog dialog to wrap as a menu item
   */
  private JMenuItem createMenuItem(final JDialog dialog) {
    // Hiding instead of disposing lets the same dialog be reopened from the menu item every time.
    dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    JMenuItem item = new JMenuItem(dialog.getTitle() + "...");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        dialog.setVisible(true);
      }
    });
    return item;
  }

  public static void main(final String[] args) {
    logger.log(Level.INFO, "Starting Application");
    // The Thread is used only as a Runnable: invokeLater runs it on the event dispatch thread and
    // never starts it.
    SwingUtilities.invokeLater(new Thread() {
      public void run() {
        try {
          CommandLineArgs cm = new CommandLineArgs(args);
          DialogUtils.applyLookAndFeel(cm);
          DialogUtils.limitFontSizes();
          new S101Gui(cm);
        } catch (Exception ex) {
          // Any failure while building the client ends in a critical error dialog instead of a
          // silent exit.
          PanelDialog d =
              new PanelDialog(Branding.getBrand().getAppName() + " - Critical Error", null);
          d.showException(
              "Sorry - something major seems to have gone wrong", ex);
        }
      }
    });
  }

  private class StartupTask implements Runnable {

    final ApplicationContext browser;

    public StartupTask(ApplicationContext browser) {
      this.browser = browser;
    }

    public void run() {
      // show the frame / window if, by chance, it has not been
      // directly shown so far
      getFrame().setVisible(true);

      // set the default startup tab to overview, if it exists
      final TabComponent tab = browser.getContext().getPerspective("overview");
      // The overview tab is selected only if the configuration defines it.
      if (tab != null) {
        browser.getContext().setPerspective(tab);
      }

      // A language pack startup action takes priority over an override project file; at most one
      // of them runs.
      if (languagePack.hasStartupAction()) {
        TimerTask launchTask = new TimerTask() {
          public void run() {
            // Timer tasks run on the timer thread, so the work is handed back to the Swing thread.
            SwingTasks.invokeLater(new Runnable() {
              public void run() {
                languagePack.runStartupAction();
              }
            });
          }
        };

        Timer t = new Timer();
        // The delay lets the window appear before the startup action runs.
        t.schedule(launchTask, 500);

      } else if (overrideFile != null && overrideFile.exists()) {

        // if an override project file has been supplied, then
        // attempt to load it shortly after the gui is showing
        TimerTask launchTask = new TimerTask() {
          public void run() {
            SwingTasks.invokeLater(new Runnable() {
              // Only names ending in the brand's first project extension open as a project; any
              // other file is built into a project from the command line arguments.
              public void run() {
                // a project file is opened directly, anything else is
                // turned into a project on the fly
                if (overrideFile.getName().toLowerCase().endsWith(
                    "." + Branding.getBrand().getProjectExtn()[0])) {
                  browser.openProject(overrideFile);
                } else {
                  ModuleNode model = null;
                  try {

                    model = languagePack.getProjectFactory().create(appArgs);
                  } catch (Exception e) {
                    System.out
                        .println("Failed to create project on the fly (may not be supported in this language edition)");
                  }
                  // A null model means the factory failed or this language edition does not
                  // support it, and nothing is opened.
                  if (model != null) {
                    browser.openModel(model);
                  }
                }
              }
            });
          }
        };

        Timer t = new Timer();
        t.schedule(launchTask, 100);
      }

      // Cleared by each startup message that is scheduled, so at most one of the trial guide,
      // licence upgrade and updates panel is shown.
      boolean showUpdates = true;

      // only one of the trial guide, the license upgrade message
      // and the updates panel is shown at startup
      if (Branding.getBrand().getTrialGuideResources() != null &&
          (!license.isLicensed(getFeatureName()) || (license.isTrial(getFeatureName()) && license
              .expiresWithin(getFeatureName(), 45)))) {
        // The trial guide is shown when unlicensed or when a trial expires within 45 as measured
        // by expiresWithin.
        showUpdates = false;
        TimerTask launchTask = new TimerTask() {
          public void run() {
            new TrialGuideHandler(S101Gui.this, languagePack, primaryLicense)
                .execute((Action) null);
          }
        };

        Timer t = new Timer();
        t.schedule(launchTask, 500);

      }

      // Show the upgrade license information message to licensed non-trial users
      // on windows, provided they have not disabled the checking mechanism
      if (showUpdates
          && Environment.getInstance().isWindows()
          && license.isLicensed(getFeatureName())
          && !license.isTrial(getFeatureName())
          && license.getDetails().getValue("host") != null
          && !license.getDetails().getValue("host").endsWith(
              "8")
          && browser.getApplication().getPreferences().getChild("check-for-updates")
              .getBoolean("check-win-licensing-upgrade-on-startup", true)) {
        // Requires a non-null host detail that does not end in "8", and the upgrade check enabled
        // in preferences, which defaults to true.
        showUpdates = false;
        TimerTask launchTask = new TimerTask() {
          public void run() {
            new LicenseUpgradeAction(S101Gui.this, languagePack,
                primaryLicense.getDetails()).execute((Action) null);
          }
        };
        Timer t = new Timer();
        t.schedule(launchTask, 500);
      }

      // the updates panel is shown only if 'checking for updates is enabled'
      if (showUpdates
          && Branding.getBrand().canCheckForUpdates()
          && browser.getApplication().getPreferences().getChild("check-for-updates")
              .getBoolean("check-on-startup", true)) {

        // Reached only when neither earlier message was scheduled and startup update checks are
        // enabled, which is the default.
        TimerTask launchTask = new TimerTask() {
          public void run() {
            new UpdatesPanel(browser.getApplication(),
                browser.getContext().getSettings(), false).execute((Action) null);
          }
        };
        Timer t = new Timer();
        t.schedule(launchTask, 500);
      }
    }
  }

}
