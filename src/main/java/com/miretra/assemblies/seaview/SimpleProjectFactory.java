package com.miretra.assemblies.seaview;

import com.miretra.seaview.ProjectModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectFactory;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.props.DefaultProperties;
import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.transform.TransformationPanel;
import com.miretra.widgets.wizard.BaseWizardDialog;
import com.miretra.widgets.wizard.SequencePanel;
import com.miretra.widgets.wizard.SimpleDialog;
import com.miretra.widgets.wizard.TabbedWizardDialog;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * <p>A factory for a language module that reads in project paths from a single
 * location (a file or a directory, it doesn't matter). This also provides some
 * utility support for project dialogs.</p>
 */
public abstract class SimpleProjectFactory implements ProjectFactory {

  protected final LanguagePack languagePack;

  /**
   * @param languagePack just the language pack that provided this factory.
   */
  public SimpleProjectFactory(LanguagePack languagePack) {
    this.languagePack = languagePack;
  }

  abstract public String getDescription();

  /**
   * @return a longer description, multi-line OK.
   */
  abstract public String getLongDescription();

  /**
   * @return value for JFileChooser (e.g. JFileChooser.DIRECTORIES_ONLY).
   */
  abstract public int getSelectionMode();

  /**
   * @return file filter for the file chooser finder or <code>null</code> for no filter
   */
  abstract public FileFilter getFileFilter();

  /**
   * <p>Get any extra panels that the wizard dialog should ask for. The first panel
   * will be a completed <code>SinglePathPanel</code>, trailed by any of the wizard panels
   * returned from this method.</p>
   * <p> If <code>null</code>, only the <code>SinglePathPanel</code> will be shown in a simple
   * dialog.</p>
   *
   * @return the extra panels, or <code>null</code> for none.
   */
  abstract public WizardPanel[] getExtraPanels();

  /**
   * @param pathSettings collected path info (e.g. from the file chooser's <code>SelectedFile</code>)
   * @return the data model for the project.
   */
  abstract protected ProjectModel createModel(PathSettings pathSettings);

  /**
   * Every settings object is tied to this factory, and the pack passed in must be the very
   * instance given to the constructor.
   */
  protected PathSettings createSettings(LanguagePack p) {
    checkLanguagePack(p);
    return new PathSettings(this);
  }

  protected PathSettings createSettingsFrom(LanguagePack p, Element infoElement, File file) {
    checkLanguagePack(p);
    return new PathSettings(this, infoElement, file);
  }

  /**
   * <p>Check we're on track, and have a not been given a different language pack
   * than the one provided in our constructor.</p>
   */
  protected final void checkLanguagePack(LanguagePack p) {
    // This is an identity comparison, not equals(), so an equal but separate pack instance is also
    // rejected.
    if (languagePack != p) {
      throw new IllegalStateException("Whoops - we have different instances of language pack flying around");
    }
  }

  /**
   * <p>Hook for subclasses; does nothing by default.</p>
   *
   * @param s the properties to configure from.
   */
  protected void onConfigure(DefaultProperties s) {
    // do nothing
  }

  /** Called by new settings so that subclasses can configure them. */
  final void initSettings(DefaultProperties s) {
    onConfigure(s);
  }

  /**
   * The project file is parsed as XML, and its root element plus the file itself seed the
   * settings.
   */
  public ModuleNode openProject(File file) throws Exception {

    Document xbDoc = createBuilder().build(file);

    PathSettings pathSettings = createSettingsFrom(languagePack, xbDoc.getRootElement(), file);

    return new ModuleNode(languagePack, file, pathSettings);
  }

  private static SAXBuilder createBuilder() {
    SAXBuilder builder = new SAXBuilder();
    // Turns off external entities and external DTD loading, so parsing a project file reads
    // nothing beyond the file itself.
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return builder;
  }

  /**
   * The node has no backing file here; the settings come only from the element passed in.
   */
  public ModuleNode openProjectFromXml(Element infoElement) throws Exception {

    PathSettings pathSettings = createSettingsFrom(languagePack, infoElement, null);

    return new ModuleNode(languagePack, null, pathSettings);
  }

  public ModuleNode openProjectFromArgs(CommandLineArgs args) throws Exception {

    // The "path" argument is read with the flag set to true; the node has no backing file.
    String path = args.getArgument("path", true);

    PathSettings settings = createSettings(languagePack);
    settings.setSinglePath(path);

    return new ModuleNode(languagePack, null, settings);
  }

  /**
   * These command-line and headless entry points always throw for this factory; only
   * openProjectFromArgs is supported.
   */
  public boolean testForProject(int index, CommandLineArgs argsIgnored) {
    throw new RuntimeException("testForProject not implemented for SimpleProjectFactory");
  }

  public ModuleNode openProjectFromCLI(int index, CommandLineArgs args) throws Exception {
    throw new RuntimeException("openProjectFromCLI not implemented for SimpleProjectFactory");
  }

  public ModuleNode openProjectFromHeadless(Object yourSafeToIgnore, HashMap moduleArgs) throws Exception {
    throw new RuntimeException("openProjectFromHeadless not implemented for SimpleProjectFactory");
  }

  public String[] getUsageDescription() {
    throw new RuntimeException("getUsageDescription not implemented for SimpleProjectFactory");
  }

  public String[] getCLIUsageExamples() {
    throw new RuntimeException("getCLIUsageExamples not implemented for SimpleProjectFactory");
  }

  public ModuleNode newProject(Component parent, Object ignored) {
    return showProjectDialog(parent, createSettings(languagePack), false);
  }

  /**
   * With no extra panels a SimpleDialog is used. Otherwise an existing project gets tabs and a new
   * one gets a step-by-step sequence. Null means the user cancelled.
   */
  private ModuleNode showProjectDialog(Component parent, PathSettings pathSettings, boolean existingProject) {
    BaseWizardDialog dialog;

    SinglePathPanel basicPanel = new SinglePathPanel(this);
    WizardPanel[] extraPanels = getExtraPanels();
    if (extraPanels == null || extraPanels.length == 0) {
      // This cast assumes the window found for the parent is a JFrame.
      dialog = new SimpleDialog((JFrame) DialogUtils.findWindow(parent), basicPanel);
    } else {
      List panels = new ArrayList();
      panels.add(basicPanel);
      for (int i = 0; i < extraPanels.length; i++) {
        panels.add(extraPanels[i]);
      }
      if (existingProject) {
        dialog = new TabbedWizardDialog(parent, panels);
        dialog.setTitle("Project properties");
      } else {
        dialog = new SequencePanel(parent, panels, true);
        dialog.setTitle("New project");
      }
    }
    // The context is where SinglePathPanel stores the last directory; this cast requires the pack
    // to be an AbstractSeaviewModule.
    dialog.setContext(
        ((AbstractSeaviewModule) languagePack).getController().getSession().
            getDialogContext()
    );
    dialog.pack();
    dialog.open(pathSettings);
    if (dialog.isCancelled()) return null;
    return new ModuleNode(languagePack, null, pathSettings);
  }

  /**
   * Returns 0 when cancelled or nothing changed, 1 when the settings changed materially, and 2
   * when they differ but are equivalent.
   */
  public int editProject(ModuleNode node, Component parent) {
    int result = 0;

    PathSettings existingSettings = (PathSettings) node.getSettings();

    // the dialog works on a copy, so that changes can be detected afterwards
    PathSettings workingSettings = createSettings(languagePack);
    // Edits go to a copy so that cancelling leaves the node's settings untouched, and the two can
    // be compared afterwards.
    workingSettings.copyFrom(existingSettings);

    ModuleNode newNode = showProjectDialog(parent, workingSettings, true);
    if (newNode != null) {
      // has the data actually changed?
      if (!existingSettings.equals(workingSettings)) {
        // yes - update the node's settings
        node.setSettings(workingSettings);

        // Settings that are not equal may still be equivalent, which gives result 2 rather than 1.
        if (workingSettings.isEquivalentTo(existingSettings)) {
          result = 2;
        } else {
          result = 1;
        }

      } else {
        HeadwayLogger.info("[Project info] Nothing changed during edit");
      }
    }
    // else cancelled; leave as 0

    return result;
  }

  public TransformationPanel getTransformationPanel() {
    throw new UnsupportedOperationException("Transformations are currently not supported for this language version (button really ought to be disabled)");
  }
}
