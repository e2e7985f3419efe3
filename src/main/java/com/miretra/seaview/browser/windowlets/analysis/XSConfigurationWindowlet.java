package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.metrics.config.ConfigAction;
import com.miretra.seaview.metrics.config.ConfigEvent;
import com.miretra.seaview.metrics.config.XSConfigPanel;
import com.miretra.seaview.metrics.config.XSConfigStore;
import com.miretra.seaview.metrics.config.XSConfiguration;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.clipboard.CopyMenuProvider;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * Edits XS threshold configurations and publishes the chosen metric to the browser as a navigation
 * event.
 */
public class XSConfigurationWindowlet extends BaseWindowlet
    implements ChangeListener, Observable {

  private final XSConfigStore metricsConfig;
  private final XSConfigPanel configPanel; // main control panel
  private boolean pendingApply = false;

  public XSConfigurationWindowlet(Browser host, Element el) throws Exception {
    super(host, el);

    // get XS configuration data
    metricsConfig = browserContext.getContext().getMetricsConfiguration();
    // Fails construction rather than building a panel with no configuration store behind it.
    if(metricsConfig == null)
      throw new IllegalStateException("Metrics configuration data not available!");

    // set up main panel
    configPanel = new XSConfigPanel(host.getHost().getWindow().getFrame(), metricsConfig);
    // Panel notifications arrive through stateChanged and are dispatched by type in
    // handleConfigEvent.
    configPanel.addChangeListener(this); // listen to changes

    // action descriptors
    ActionDescriptor editMode = browserContext.getWindow().getActionFactory().getAction("Edit mode");
    ActionDescriptor ApplyNow = browserContext.getWindow().getActionFactory().getAction("Apply this configuration now");
    ActionDescriptor SaveConfiguration = browserContext.getWindow().getActionFactory().getAction("Save this configuration as...");
    ActionDescriptor DeleteConfiguration = browserContext.getWindow().getActionFactory().getAction("Delete this configuration");

    // set up actions
    editMode.setTarget(configPanel.getEditModeTarget());
    ApplyNow.setTarget(new ApplyConfigAction(ApplyNow));
    SaveConfiguration.setTarget(configPanel.createSaveAsTarget(SaveConfiguration));
    DeleteConfiguration.setTarget(configPanel.createDeleteTarget(DeleteConfiguration));

    JMenu configMenu = addMenu("Change");
    configMenu.add(new JCheckBoxMenuItem(editMode));
    configMenu.add(ApplyNow).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    configMenu.add(SaveConfiguration);
    configMenu.add(DeleteConfiguration);

    // help action
    ActionDescriptor Help = browserContext.getWindow().getActionFactory().createAction("", "help_contents.gif",
        "What is XS and how is it measured?");
    Help.setTarget(new ActionTarget() {
      @Override
      public void execute(Action act) {
        browserContext.getContext().getHelpSystem().showHelp(getHelpId());
      }
    });
    toolBar.add(Help);

    // Starts on the first stored configuration; restore() may later switch to one saved by name.
    configPanel.setConfiguration(metricsConfig.getConfiguration(0));

    // set up Copy menu
    providers.addProvider(new CopyMenuProvider());
  }

  public Component getContent() {
    return configPanel;
  }

  public String getDefaultTitle() {
    return "XS Configuration";
  }

  @Override
  public HiSelection getHiSelection() {
    return null;
  }

  @Override
  protected void onChange(ModelGraph graph) {
  }

  @Override
  protected void onNew(ModelGraph graph) {
  }

  public void navigated(NavigationEvent event) {
  }

  public void connectionChanged(RepositoryProxy conn) {
    onConnectionChange();
  }

  /**
   * listens for notifications from main config panel
   * 
   * @see com.miretra.seaview.metrics.config.XSConfigPanel
   */
  public void stateChanged(ChangeEvent e) {
    if (e instanceof ConfigEvent)
      handleConfigEvent((ConfigEvent)e);
  }

  /**
   * Types 0, 1 and 3 apply now or defer while editing, 2 and 3 write the store to disk, 4 only
   * retitles, and 5 retitles and flushes a deferred apply. Unknown types are logged, not thrown.
   */
  private void handleConfigEvent(ConfigEvent event) {
    switch(event.getType()) {
      case 0:
      case 1:
        applyOrDefer();
        break;
      case 3:
        // a deleted configuration leaves the file too
        saveConfigFile();
        applyOrDefer();
        break;
      case 2:
        saveConfigFile();
        break;
      case 4:
        updateTitle();
        break;
      case 5:
        updateTitle();
        // Type 5 is where an apply deferred during edit mode finally happens.
        if (pendingApply) applyConfiguration();
        break;
      default:
        HeadwayLogger.info("Unhandled config event " + event.getType());
        break;
    }
  }

  /**
   * Outside edit mode a change is applied at once; in edit mode it is only flagged, and any later
   * apply clears the flag.
   */
  private void applyOrDefer() {
    if (!configPanel.isEditMode()) {
      applyConfiguration();
    } else {
      pendingApply = true;
    }
  }

  private class ApplyConfigAction extends ConfigAction {
    ApplyConfigAction(ActionDescriptor descriptor) {
      super(descriptor, configPanel);
    }

    /**
     * Apply is offered only in edit mode and only when the panel's table has at least one row.
     */
    @Override
    public boolean isActionEnabled() {
      return editor.isEditMode()
          && table.getData().size() > 0;
    }

    @Override
    public void execute(Action act) {
      applyConfiguration();
    }
  }

  private void updateTitle() {
    StringBuffer title = new StringBuffer(getDefaultTitle());
    if (configPanel.isEditMode())
      title.append(" (Edit mode)");
    super.setTitle(title.toString());
  }

  private void applyConfiguration() {
    // Cleared first so that a later type-5 event does not repeat this apply.
    pendingApply = false;
    ThresholdMetricValue metricValue = configPanel.getMetricSelector().getMetric();
    ThresholdMetric metric = new ThresholdMetric(metricValue, 0.0);
    browserContext.getWindow().putProperty("xs-threshold-metric", metric);
    // An event with no primary node and a ThresholdMetric as supplemental is what
    // XSDistributionWindowlet treats as a metric change.
    browser.navigateTo(new NavigationEvent(this, null, null, metric));
  }

  private void saveConfigFile() {
    try {
      metricsConfig.save();
    } catch (Exception e) {
      // Save failures are shown to the user and not rethrown, so event handling carries on.
      browserContext.getWindow().getErrorReporter().showError("Error saving metrics configuration file to disk", e);
    }
  }

  private void onConnectionChange() {
  }

  /**
   * Only the configuration name is persisted; restore() looks it up by name again.
   */
  public void save(DialogContext dc) {
    // just remember which config we're using
    dc.getChild("xs-configurator").setAttribute("current-config", configPanel.getConfiguration().getName());
  }

  public void restore(DialogContext dc) {
    // find configuration with the same name
    String configName = dc.getChild("xs-configurator").getAttribute("current-config");
    // With no saved name, the configuration set in the constructor stays.
    if (configName == null)
      return;
    // The first configuration with a matching name wins; if none matches, the current one is kept.
    for (int i = 0; i < metricsConfig.getConfigurationCount(); i++) {
      XSConfiguration config = metricsConfig.getConfiguration(i);
      if (configName.equals(config.getName())) {
        configPanel.setConfiguration(config);
        break;
      }
    }
  }
}
