/*
 * Wizard page that asks for a root directory and an XS configuration, then creates a local
 * repository when the wizard validates the page. The constructor fills the configuration combo
 * from the wizard context, lays out the path and configuration panels with tip text, and proposes
 * the first folder that does not yet exist under the default root. Directory changes reach
 * stateChanged, which refreshes the wizard state. isValidFor checks the path, creates the
 * repository and keeps it for getCreatedRepository.
 */
package com.miretra.seaview.wizard;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.metrics.config.ConfigItem;
import com.miretra.widgets.dialogs.DirectoryChooser;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.dialogs.FileChooserOptions;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.jdom.Element;

public class NewRepositoryPage extends WizardPanel implements ChangeListener {

    private final RepositoryWizardContext repositories;

    private final DirectoryChooser rootChooser;
    private final JComboBox configCombo;

    private LocalRepository createdRepository = null;

    /**
     * The tip strings are built once, when the class loads, from the brand's app name.
     */
    private static final String TIP_WITH_WEB_APP =
            "<html><b>Tip: </b><br>Once you have set up your repository, web-enable it with the <b>"
                    + Branding.getBrand().getAppName()
                    + " Web Application</b>. "
                    + "This is the usually the simplest and safest way to share a repository with other team members (access via http can "
                    + "be password-protected), and it also provides some high-level reporting and differencing capabilities. Select the menu "
                    + "item <b>Help/Web Application</b> in the main window for more information.";

    private static final String TIP_WITHOUT_WEB_APP =
            "<html><b>Tip: </b><br>Once you have set up your repository, web-enable it with the <b>"
                    + Branding.getBrand().getAppName()
                    + " Web Application</b>. "
                    + "This is the usually the simplest and safest way to share a repository with other team members (access via http can "
                    + "be password-protected), and it also provides some high-level reporting and differencing capabilities.";

    private static final String NOTE_CONFIGURATION =
            "<html><b>Note: </b><br>" + Branding.getBrand().getAppName()
                    + " repositories are restricted to a single XS configuration. "
                    + "If you change a configuration <b>after</b> snapshots have been published, the tracking data will be "
                    + "invalidated and you will have to republish. So choose your configuration carefully! We recommend you use "
                    + "the default \"Structural XS\" configuration provided.";

    /**
     * Accepts only directories, matching the chooser's directories-only mode.
     */
    class DirectoryFilter extends FileFilter {
        @Override
        public boolean accept(File f) {
            return f.isDirectory();
        }

        @Override
        public String getDescription() {
            return "Select a directory.";
        }
    }

    public NewRepositoryPage(RepositoryWizardContext repositories) {
        super(true);

        this.repositories = repositories;

        FileChooserOptions options = FileChooserFactory.getDefault()
                .createOptions();

        options.setMode(JFileChooser.DIRECTORIES_ONLY);
        options.setFileFilter(new DirectoryFilter());

        rootChooser = new DirectoryChooser(options);
        rootChooser.setTitle("Please choose the root directory for the repository");
        rootChooser.addChangeListener(this);

        configCombo = new JComboBox();
        // With a null context the combo stays empty.
        if (repositories != null) {
            for (int i = 0; i < repositories.getConfigs().getConfigurationCount(); i++) {
                configCombo.addItem(repositories.getConfigs().getConfiguration(i));
            }
        }

        Box pathPanel = Box.createVerticalBox();
        addRow(pathPanel, new Object[] { "Root directory: ", rootChooser }, 10);

        // The longer tip, which points to the Help menu, is shown only when the brand has a web
        // application URL.
        if (Branding.getBrand().getWebAppProductURL() != null) {
            addRow(pathPanel, new Object[] { TIP_WITH_WEB_APP }, 0);
        }
        else {
            addRow(pathPanel, new Object[] { TIP_WITHOUT_WEB_APP }, 0);
        }

        Box configPanel = Box.createVerticalBox();
        addRow(configPanel, new Object[] { "XS configuration: ", configCombo,
                null }, 10);
        addRow(configPanel, new Object[] { NOTE_CONFIGURATION }, 0);

        setLayout(new BorderLayout());
        add(pathPanel, BorderLayout.NORTH);
        add(configPanel, BorderLayout.SOUTH);

        File defaultRootDir = defaultRootDirectory();
        if (defaultRootDir != null) {
            // Tries the brand's default name, then name_2 up to name_99, and presets the first
            // that does not exist. E.g. if "repo" and "repo_2" exist, the chooser gets "repo_3";
            // if all 99 exist, no path is preset.
            for (int i = 1; i < 100; i++) {
                String repName = Branding.getBrand()
                        .getDefaultRepository();
                if (i > 1) {
                    repName += ("_" + i);
                }

                File repFile = new File(defaultRootDir, repName);
                if (!repFile.exists()) {
                    rootChooser.setFile(repFile.getAbsolutePath());
                    break;
                }
            }
        }

    }

    /**
     * @return the default location for the repository, suggested to the user
     *         when initialising the wizard. This is the brand's default
     *         repository name in a standard location (Windows/Unix).
     */
    public static File defaultRepositoryFile() {
        // Null when neither candidate root was found.
        File defaultRoot = defaultRootDirectory();
        return defaultRoot == null ? null : new File(defaultRoot, Branding
                .getBrand().getDefaultRepository());
    }

    /**
     * Prefers a c: drive when it exists, then the filesystem root "/", else null; an exception
     * from the first check is swallowed and the next option tried.
     */
    private static File defaultRootDirectory() {
        // not a file separator char issue - initialising from hard coded value
        try {
            File f = new File("c:");
            if (f.exists()) {
                return f;
            }
        }
        catch (Exception e) {
            // there is a slim chance we could get this...
        }

        // not a file separator char issue - initialising from hard coded value
        try {
            File f2 = new File("/");
            if (!f2.exists()) {
                return null;
            }// fall-back option

            return f2;
        }
        catch (Exception e) {
            // there is a slim chance we could get this...
        }
        return null;
    }

    // ! ==== Service methods ===== */
    @Override
    public String getTitle() {
        return "New repository";
    }

    @Override
    public String getDescription() {
        return "Please specify where you would like the new "
                + "repository to be created and the XS configuration to be applied.<br><br>";
    }

    @Override
    public void onEnter(Object param) {
        // nothing to do
    }

    /**
     * @return a short story saying why the data is incomplete, or null if it is
     *         valid.
     */
    @Override
    public String getIncompleteReason() {
        File rf = rootChooser.getFile();
        // A null path gets the message. Any other path passes unless it names an existing regular
        // file, so a directory that does not exist yet is accepted.
        if (rf != null && (!rf.isFile() || !rf.exists())) {
            return null;
        }

        return "Please select a valid directory";
    }

    @Override
    public boolean isValidFor(Object command) {
        String reason = getIncompleteReason();
        // When the path check fails, the reason is shown in an error dialog and false is returned
        // before anything is created.
        if (reason != null) {
            MessageDialogs.forComponent(this).showError(reason);
            return false;
        }

        File rf = rootChooser.getFile();

        try {
            // With an empty combo the selected item is null, so the next call throws and the catch
            // reports it as a creation failure.
            ConfigItem configEntry = (ConfigItem) configCombo.getSelectedItem();
            Element xsConfig = configEntry.getElement();
            // All attributes of the selected configuration's element are removed in place before
            // it is passed to LocalRepository.create.
            xsConfig.getAttributes().clear();

            // Creation errors go to the catch, so createdRepository is set only after the
            // repository and its info message succeed.
            LocalRepository rep = LocalRepository.create(this.repositories.project, rf, xsConfig);

            MessageDialogs.forComponent(this).showInfo("The new repository has been created");
            createdRepository = rep;
            return true;
        }
        catch (Exception e) {

            // Any failure is shown together with its exception, and false is returned.
            MessageDialogs.forComponent(this).showException("Unable to create repository", e);
            return false;
        }
    }

    public LocalRepository getCreatedRepository() {
        return this.createdRepository;
    }

    public void stateChanged(ChangeEvent evt) {
        // Called by the directory chooser on each change, so the wizard re-evaluates this page as
        // the path is edited.
        super.refreshState();
    }

    /** Where a new repository is suggested: a folder in the user's home directory. */
    public static File getDefaultDirectory() {
        // A folder under user.home named from the lower-cased brand abbreviation, e.g. "Abc" gives
        // "abc-repository"; unlike defaultRepositoryFile, nothing here checks that a path exists.
        return new File(System.getProperty("user.home"), Branding.getBrand().getAbbrevName().toLowerCase() + "-repository");
    }
}
