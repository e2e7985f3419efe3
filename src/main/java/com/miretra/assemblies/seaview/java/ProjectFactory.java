/*
 * Creates the settings of Java projects and wraps each in a ModuleNode. Settings can come from a
 * project XML file, a bare XML element, command-line switches, headless script arguments, or a
 * "new project" wizard, and an existing project can be changed in a tabbed edit dialog.
 * buildPanelList picks the wizard pages by classpath kind and is used by both the wizard and the
 * edit dialog. The settings also build the analysis model. A publish-script action runs a
 * three-page wizard whose PublishScriptBuilder writes one snapshot element per discovered project
 * into an XML script.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.seaview.S101Publisher;
import com.miretra.assemblies.seaview.headless.FileArgument;
import com.miretra.assemblies.seaview.headless.HeadlessOperation;
import com.miretra.assemblies.seaview.headless.HeadlessTaskBase;
import com.miretra.assemblies.seaview.headless.OperationContext;
import com.miretra.brands.Branding;
import com.miretra.classpath.ClassPath;
import com.miretra.build.graph.ClasspathKind;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.Snapshot;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.JobContext;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.windowlets.codemap.LayoutChoicePage;
import com.miretra.util.ResourceLoader;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.buttons.ActionResources;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.buttons.ComponentFactory;
import com.miretra.widgets.importexport.ImportExportPanel;
import com.miretra.widgets.wizard.ReorderablePanel;
import com.miretra.widgets.wizard.SequencePanel;
import com.miretra.widgets.wizard.SourcePathPanel;
import com.miretra.widgets.wizard.TabbedWizardDialog;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JMenuBar;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * <p>Title: Java Project Factory</p>
 *
 */

public class ProjectFactory extends HeadlessTaskBase implements com.miretra.seaview.BaseProjectFactory {

    /**
     * Language pack passed to every JavaProjectSettings and ModuleNode made here.
     */
    private final JLanguagePack languagePack;
    /**
     * Index of the edit dialog's tab that was open when it last closed, so the next edit reopens
     * on the same tab.
     */
    private int lastTab = 0;
    /**
     * Bundle holding user-visible text, such as the publish-script action's label.
     */
    private ResourceBundle resources = ResourceLoader.getBundle(this.getClass(), "JProjectFactory");

    private final String publishScriptTextKey = "generate.publish.script.text";

    public ProjectFactory(JLanguagePack languagePack) {
        this.languagePack = languagePack;
    }

    // see ProjectFactory.load
    public ModuleNode load(File project) throws Exception {

        // Parses the project file as XML; its root element seeds the settings, and the file is
        // kept as the module's project file.
        Document doc = new SAXBuilder().build(project);
        JavaProjectSettings settings = new JavaProjectSettings(languagePack, doc.getRootElement(), project);
        return new ModuleNode(languagePack, project, settings);

    }

    public ModuleNode loadFromXml(Element xmlSettings) throws Exception {

        // A module loaded from an XML element has no project file, so null is passed for it in
        // both places.
        JavaProjectSettings settings = new JavaProjectSettings(languagePack, xmlSettings, null);
        return new ModuleNode(languagePack, null, settings);

    }

    // see ProjectFactory.load
    public ModuleNode load(CommandLineArgs args) throws Exception {
        // Uses project ID 0; the ID isn't used by the overload it calls.
        return load(0, args);
    }

    // see ProjectFactory.accepts
    public boolean accepts(int projectID, CommandLineArgs args) {
        // Accepts the arguments when either -project or -classes is present; the project ID is not
        // consulted.
        return (args.get("project") != null || args.get("classes") != null);
    }

    // see ProjectFactory.load
    public ModuleNode load(int projectID, CommandLineArgs args) throws Exception {

        File project = null;
        String pname = args.get("project");

        if (pname != null) {
            project = new File(pname);
        }

        // load the project settings,
        String overrideClasspath = null;
        JavaProjectSettings settings;
        boolean overrideMode = false;
        // With no project file, default settings are used, and overrideMode is passed to the
        // lookup of the classes value.
        if (project != null) {

            Document doc = new SAXBuilder().build(project);
            settings = new JavaProjectSettings(languagePack, doc.getRootElement(), project);

        } else {

            // no project given so use default settings and process the class
            // files
            settings = new JavaProjectSettings(languagePack);
            overrideMode = true;
        }

        // a classpath given on the command line overrides the project's one
        overrideClasspath = args.getValue("classes", overrideMode);
        // A -classes value replaces whatever classpath the project file held.
        if (overrideClasspath != null) {
            // get the path from the command line
            ClassPath path = ClassPath.parse(overrideClasspath, null);
            settings.setClasspath(path);
        }

        // Each of these three switches is always applied, present or not, so the project file's
        // detail, externals and needs-to-compile values are always overwritten. For example,
        // leaving out -externals still sets hide-externals to true.
        if (args.isSet("overview")) {

            // specify that we don't want detailed graph
            settings.setDetailMode(false);

        } else {

            // set the detail mode to true
            settings.setDetailMode(true);
        }

        if (args.isSet("externals")) {

            // specify that we don't want to hide out of scope dependencies
            settings.setHideExternals(false);

        } else {

            settings.setHideExternals(true);
        }

        if (args.isSet("needstocompile")) {

            // specify that we want to show 'needs compiling' column
            settings.setShowNeedsToCompile(true);
        } else {

            settings.setShowNeedsToCompile(false);

        }

        return new ModuleNode(languagePack, project, settings);
    }

    // see ProjectFactory.getUsageLines
    public String[] getUsageLines() {
        // Help text for the command-line switches; the project extension shown is the first one
        // the brand lists.
        String[] lines = {
                "Identifies the project settings to be processed. There are a number of ways to do this:", "             ",
                "Setting either -project OR -classes is MANDATORY. Where both are set, -classes will override",
                "the classpath settings in the project file:",
                "a)  -project=<project-file>  must point at an existing " + Branding.getBrand().getAppName()
                        + " project", "                             file (*." + Branding.getBrand().getProjectExtn()[0]
                        + ") created with the client",
                "b)  -classes=<classpath>     to point directly at the jars (or ",
                "                             classpath directories); if specified this will override project file setting",
                "           ", "You may optionally also specify the following additional switch(es):",
                "    -overview                [OPTIONAL] to reduce memory usage (at the cost of",
                "                             reduced granularity of the data); if specified this will override project file setting",
                "    -externals               [OPTIONAL] by default externals are hidden, to show external",
                "                             specify this parameter; if specified this will override project file setting" };
        return lines;
    }

    // see ProjectFactory.getExampleLines
    public String[] getExampleLines() {
        // Two example commands, one using -project and one using -classes, built from the
        // publisher class name and the brand's default repository.
        String[] lines = { "java " + S101Publisher.class.getName() + " c:\\"
                + Branding.getBrand().getDefaultRepository() + " MyProject -project=c:\\myproject.java."
                + Branding.getBrand().getProjectExtn()[0] + " -label=4.1.2",
                "java " + S101Publisher.class.getName() + " c:\\" + Branding.getBrand().getDefaultRepository()
                        + " MyProject -classes=c:\\myjar1.jar;c:\\myjar2.jar -label=4.1.2" };
        return lines;
    }

    /**
     * Used when a headless script names no project file: it copies the parent snapshot's settings
     * and replaces only the classpath with the script's classpath argument.
     */
    private JavaProjectSettings buildSettings(HashMap substitutionKeyVals, OperationContext contx) {

        try {

            // get the parent project's snapshot to retrieve parent settings
            Snapshot snaps = getParentSnapshot(substitutionKeyVals, contx);

            // get the language pack
            JLanguagePack pack = (JLanguagePack) contx.getProcessor().getLanguagePack();

            // now update the settings with the sub project's file set
            JavaProjectSettings settings = new JavaProjectSettings(pack, (JavaProjectSettings) snaps.getSettings());
            String cpval = getArgument(substitutionKeyVals, HeadlessOperation.CLASSPATH, true);
            // Every "const(THIS_FILE)" token becomes the script file's absolute path before the
            // classpath is parsed.
            cpval = cpval.replace("const(THIS_FILE)", contx.getScriptFile().getAbsolutePath());
            settings.setClasspath(ClassPath.parse(cpval, null));

            return settings;

        } catch (Exception e) {
            // Any failure, including a missing classpath argument, surfaces as an
            // IllegalArgumentException that keeps only the cause's text.
            throw new IllegalArgumentException("[ERROR] " + e);
        }

    }

    // see ProjectFactory.load
    public ModuleNode load(Object context, HashMap substitutionKeyVals) throws Exception {

        File project = null;
        OperationContext contx = (OperationContext) context;
        String pname = null;

        // Headless loading: a PROJECT argument gives a project file plus optional string
        // overrides; without it the settings come from the parent snapshot.
        FileArgument fileArg = (FileArgument) substitutionKeyVals.get(HeadlessOperation.PROJECT);
        JavaProjectSettings settings;
        if (fileArg == null) {
            settings = buildSettings(substitutionKeyVals, contx);
        } else {
            pname = fileArg.path;
            if (pname != null) {
                // The path may refer to the running script through the const(THIS_FILE) token,
                // which is resolved before the file is opened.
                pname = pname.replace("const(THIS_FILE)", contx.getScriptFile().getAbsolutePath());
                project = new File(pname);
            }

            // load the project settings,
            boolean overrideMode = false;
            if (project != null) {

                Document doc = new SAXBuilder().build(project);
                settings = new JavaProjectSettings(languagePack, doc.getRootElement(), project);

            } else {

                // no project given so use default settings and process the class
                // files
                settings = new JavaProjectSettings(languagePack);
                overrideMode = true;
            }

            // a classpath override replaces the project's one
            String overrideClasspath = (String) fileArg.overrides.get("classpath");
            // A classpath override wins over the project file; with no project file the override
            // is required, so the module always has a classpath.
            if (overrideClasspath != null) {
                overrideClasspath = overrideClasspath.replace("const(THIS_FILE)", contx.getScriptFile().getAbsolutePath());
                ClassPath path = ClassPath.parse(overrideClasspath, null);
                settings.setClasspath(path);
            } else if (overrideMode == true) {
                throw new IllegalArgumentException("[ERROR] classpath must be defined as an override when no value passed for " + HeadlessOperation.PROJECT + ".");
            }

            String _overview = (String) fileArg.overrides.get("overview");
            // Unlike the command line, each override is applied only when present. "true", in any
            // case, switches it on, and any other value switches it off. For example,
            // overview="TRUE" turns detail mode off, overview="no" turns it on, and a missing key
            // keeps the project file's value.
            if (_overview != null && _overview.toLowerCase().equals("true")) {

                // specify that we don't want detailed graph
                settings.setDetailMode(false);

            } else if (_overview != null) {

                // set the detail mode to true
                settings.setDetailMode(true);
            }

            String _externals = (String) fileArg.overrides.get("externals");
            if (_externals != null && _externals.toLowerCase().equals("true")) {

                // specify that we don't want to hide out of scope dependencies
                settings.setHideExternals(false);

            } else if (_externals != null) {

                settings.setHideExternals(true);
            }

            String _needstocompile = (String) fileArg.overrides.get("needstocompile");
            if (_needstocompile != null && _needstocompile.toLowerCase().equals("true")) {

                // specify that we want to calculate 'needs compiling' column
                settings.setShowNeedsToCompile(true);
            } else if (_needstocompile != null) {

                settings.setShowNeedsToCompile(false);

            }

        }
        // The project is null when settings came from the parent snapshot, so the module then has
        // no project file.
        return new ModuleNode(languagePack, project, settings);

    }

    // see ProjectFactory.load
    public ModuleNode load(Component parentComponent, Object handle) {

        // Wizard path: the handle is both the page-list type and the classpath kind to match, and
        // the returned module has no project file.
        JavaProjectSettings settings = new JavaProjectSettings(languagePack);

        // load the set of panels to be displayed
        List pages = buildPanelList((String) handle, ClasspathKind.match((String) handle).getKey(), settings);

        // add the import page
        TransformationsPage importPanel = new TransformationsPage();
        // The import page always comes last; its selection is read back after the dialog closes.
        pages.add(importPanel);

        if (Branding.getBrand().isCodemapEnabled()) {
            // add the layout chooser (after breakout step)
            LayoutChoicePage lcp = new LayoutChoicePage(this.languagePack);
            // The layout page goes right after the first BreakoutStep; buildPanelList always adds
            // one, so the insert happens whenever codemap is enabled.
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i) instanceof BreakoutStep) {
                    pages.add(i + 1, lcp);
                    break;
                }
            }
        }

        // create the dialog
        ReorderablePanel wigetizard = new ReorderablePanel(parentComponent, pages, true);

        // the wizard follows changes made on the project type page
        if (pages.get(0) instanceof ProjectTypePanel) {
            ((ProjectTypePanel) pages.get(0)).getChangeSupport().addPropertyChangeListener(wigetizard);
        }

        wigetizard.setTitle("New local project");
        // Dialog preferences come from the application shell, as in the edit dialog.
        wigetizard.setPreferences(languagePack.getApplicationContext().getShell().getPreferences());

        // open the dialog
        wigetizard.open(settings);
        // A cancelled wizard returns null and creates no module.
        if (wigetizard.isCancelled()) {
            return null;
        } else {

            // Source paths are copied only when the user selected at least one, so an empty
            // selection leaves the settings' default.
            List selectedSourcePaths = importPanel.model.getSelection().toList();
            if (!selectedSourcePaths.isEmpty()) {
                settings.setSelectedSourcePaths(selectedSourcePaths);
            }

        }

        return new ModuleNode(languagePack, null, settings);

    }

    /** Builds the model of a Java project from the model configuration of its settings. */
    public XbSet buildModel(ModuleNode module, JobContext activity) throws Exception {
        // The settings build a model configuration, and building it runs the analysis under the
        // given job context.
        return ((JavaProjectSettings) module.getSettings()).createModelConfig().build(activity);
    }

    // see ProjectFactory.addMenuItems
    public void addMenuItems(JMenuBar projectMenu, ComponentFactory fc, ActionResources resources) {
    }

    // see ProjectFactory.edit
    public int edit(ModuleNode module, Component parentComponent) {

        JavaProjectSettings settings = (JavaProjectSettings) module.getSettings();
        // The dialog edits a copy, so cancelling or making no change leaves the module's settings
        // untouched.
        JavaProjectSettings pmodelClone = new JavaProjectSettings(languagePack, settings);

        List pages = buildPanelList("edit", pmodelClone.getClasspathKind(), null);

        TabbedWizardDialog editPage = new TabbedWizardDialog(parentComponent, pages);
        editPage.setTitle("Project Settings");
        editPage.setLocationRelativeTo(parentComponent);
        editPage.setTitle("Project Properties");
        editPage.setPreferences(languagePack.getApplicationContext().getShell().getPreferences());
        // Reopens on the last used tab; the tab is recorded even when the dialog is cancelled.
        editPage.selectPage(lastTab);
        editPage.open(pmodelClone);
        lastTab = editPage.getSelectedPage();

        if (editPage.isCancelled()) {

            return 0;

        } else {

            // Returns 0 when cancelled or unchanged, 1 when the settings changed without
            // structural changes, and 2 when hasStructuralChanges reports that they did.
            if (!pmodelClone.equals(settings)) {
                // apply the updates
                module.setSettings(pmodelClone);

                if (!pmodelClone.hasStructuralChanges(settings)) {
                    return 1;
                } else {
                    return 2;
                }
            }

        }

        return 0;
    }

    // see ProjectFactory.createImportExportPanel
    public ImportExportPanel createImportExportPanel() {
        // Import/export uses the same transformations page the wizard adds as its last step.
        return new TransformationsPage();
    }

    /**
     * The "new" type starts with a project type page and then lists every source page, whatever
     * the kind. Any other type shows only the page for the given kind. A null kind gets the static
     * classpath editor. Five common pages always follow, starting with BreakoutStep.
     */
    private List buildPanelList(String panelType, String kindString, JavaProjectSettings ps) {

        List result = new ArrayList();
        // populate the pages according to which component has been selected
        if (panelType.equals("new")) {

            // add the project type panel
            result.add(new ProjectTypePanel(ClasspathKind.match(kindString)));

            // enable the steps for all project types
            kindString = ClasspathKind.ALL.getKey();

        }

        if (kindString != null) {

            if (ps != null) {
                // Records the chosen kind in the settings when settings are passed; the edit
                // dialog passes null.
                ps.setClasspathKind(kindString);
            }

            if (kindString.equals(ClasspathKind.ECLIPSE_WORKSPACE.getKey())) {
                // add the eclipse panel
                result.add(new EclipseProjectsPanel());
            } else if (kindString.equals(ClasspathKind.MAVEN.getKey())) {
                // add pom browser
                result.add(new PomBrowserPanel());
            } else if (kindString.equals(ClasspathKind.STATIC_CLASSPATH.getKey())) {
                // add the source path panel
                result.add(new ClasspathEditorPage());
            } else {
                // A key matching none of the three kinds, such as the ALL key set above, gets all
                // three source pages in this order.
                result.add(new EclipseProjectsPanel());
                result.add(new PomBrowserPanel());
                result.add(new ClasspathEditorPage());
            }
        } else {

            // add the source path panel
            result.add(new ClasspathEditorPage());

        }

        result.add(new BreakoutStep());

        result.add(new GranularityPanel());

        result.add(new ExternalsPanel());

        result.add(new ExcludesPanel());

        result.add(new SourcePathPanel());

        return result;

    }

    /**
     * Context object of the publish-script wizard: the wizard pages fill its fields, and
     * writeScript turns the discovered projects into an XML script.
     */
    class PublishScriptBuilder extends SnapshotScriptWizard.WizardData {
        File seekRoot;

        List scriptEntries = new ArrayList();
        File scriptFile;
        boolean overview;

        boolean confirmed;
        DialogContext preferences;

        /**
         * Restores the last search root from the "publisher" preference section; any failure
         * leaves the fields at their defaults.
         */
        PublishScriptBuilder() {
            try {
                preferences = getBrowser().getShell().getPreferences().getSection("publisher");

                String seekRootString = preferences.get("seek-root");
                seekRoot = new File(seekRootString);
                rootDirectory = seekRoot;
            } catch (Exception e) {
                // ignore and use defaults
            }
        }

        /**
         * Builds the script document and writes it to scriptFile, then stores the search root and
         * script path as preferences.
         */
        void writeScript() throws IOException {
            // take over what the discovery page found
            if (snapshots != null) {
                // Only ProjectSnapshot entries from the discovery results go into the script;
                // other entries are skipped.
                scriptEntries = new ArrayList();
                for (int i = 0; i < snapshots.size(); i++)
                    if (snapshots.get(i) instanceof ProjectSnapshot)
                        scriptEntries.add(snapshots.get(i));
            }
            if (rootDirectory != null)
                seekRoot = rootDirectory;

            // The root element name is derived from the brand's short name, followed by fixed
            // language and flavor values.
            Element rootElement = new Element(Branding.getBrand().getAbbrevName() + "-snapshots");
            XmlUtils.addTextElement(rootElement, "language", "java");
            XmlUtils.addTextElement(rootElement, "flavor", "j2se");

            Element projectElement = XmlUtils.addElement(rootElement, "project");
            XmlUtils.addTextElement(projectElement, "name", projectName);

            for (int i = 0; i < scriptEntries.size(); i++) {
                ProjectSnapshot snapshot = (ProjectSnapshot) scriptEntries.get(i);

                // make temporary settings, whose XML form gives the
                // extraction instruction
                JavaProjectSettings settings = new JavaProjectSettings(languagePack);
                settings.setClasspath(snapshot.toPath());
                // The overview flag maps to detail mode off, matching the -overview switch on the
                // command line.
                settings.setDetailMode(!overview);

                // Each project's extraction instruction is the XML form of throwaway settings,
                // named and dated after its snapshot.
                projectElement.getChildren().add(settings.toXml(snapshot.getName(), snapshot.getDate(), null, false));

            }

            FileOutputStream os = new FileOutputStream(scriptFile);
            try {
                XmlUtils.OUTPUTTER.output(rootElement, os);
            } finally {

                try {
                    // Close errors are swallowed, and preferences are saved even when writing the
                    // script failed.
                    os.close();
                } catch (Exception ignore) {
                }
                // some preferences to retain
                try {
                    // Failures while saving preferences are ignored, so they never hide the
                    // outcome of writing the script.
                    preferences.put("seek-root", this.seekRoot.getAbsolutePath());
                    preferences.put("last-script", this.scriptFile.getAbsolutePath());
                } catch (Exception ignore) {
                }
            }

        }

        ApplicationContext getBrowser() {
            return languagePack.getApplicationContext();
        }

        @Override
        public ApplicationContext getApplication() {
            // The wizard gets the application context through this override.
            return getBrowser();
        }

    }

    public class GeneratePublishScriptAction extends BoundAction {
        GeneratePublishScriptAction() {
            // Label is looked up in the resource bundle under the publish-script key.
            super(languagePack.getApplicationContext().getShell().getActionFactory().create(resources.getString(publishScriptTextKey)));
        }

        @Override
        public void execute(Action action) {

            // Pages run in order: introduction, snapshot discovery, then the script panel.
            List pages = new ArrayList();
            pages.add(new IntroductionStep());
            pages.add(new DiscoverSnapshotsPanel());
            pages.add(new SnapshotScriptPanel(languagePack.getApplicationContext()));

            // create the dialog
            SequencePanel wigetizard = new SequencePanel(languagePack.getApplicationContext().getShell().getFrame(), pages, false);
            wigetizard.setTitle("Generate publish script");

            // the context object
            PublishScriptBuilder psb = new PublishScriptBuilder();

            // open the dialog
            wigetizard.open(psb);

            // The publish_script help topic opens only when the builder was marked confirmed.
            if (psb.confirmed) {

                languagePack.getApplicationContext().getHelpManager().getTopics().get("publish_script").show();

            }
        }

    }

    /** The "publish_seek" handler: finds the builds below a directory and writes a publish script for them. */
    public class PublishSeekAction extends GeneratePublishScriptAction {
    }

}
