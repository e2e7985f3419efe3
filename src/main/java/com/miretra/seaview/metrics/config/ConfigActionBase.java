package com.miretra.seaview.metrics.config;

import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.filechooser.PanelDialog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ConfigActionBase is the base class for the configuration actions, such as
 * Save and Delete and so on. This class subscribes to the editor change events
 * to control the enabling of actions. It also includes common utilities such as
 * the message dialog.
 */
public abstract class ConfigActionBase extends BoundAction implements ChangeListener {

  /**
   * Used to edit metric configuration entries
   */
  protected final ConfigEditor editor;

  /**
   * Configuration set being edited
   */
  protected final XSConfigStore configs;

  /**
   * The table being edited
   */
  protected final ConfigTable table;

  /**
   * A message box to tell the user when something is wrong.
   */
  protected final PanelDialog messageDialog = new PanelDialog("XS Configurator",
      null);

  /**
   * Construct an instance.
   * 
   * @param desc descriptor providing text, tool tip etc.
   * @param configEditor configuration being edited.
   */
  public ConfigActionBase(ActionDescriptor desc, ConfigEditor configEditor) {
    super(desc);
    editor = configEditor;
    // The store and table are captured once here, so the editor must have created its table before
    // any action is built.
    configs = editor.configStore;
    table = editor.table;
    // Every editor change re-runs isActionEnabled through stateChanged.
    editor.addChangeListener(this);

    // This runs the subclass override before the subclass's own fields are initialised. Overrides
    // may therefore use only the fields set above.
    setActionEnabled(isActionEnabled()); // initial setting for edit buttons
  }

  /**
   * Respond to a change by computing whether or not we should be enabled and
   * updating accordingly.
   * 
   * @param event change event.
   */
  @Override
  public void stateChanged(ChangeEvent event) {
    setActionEnabled(isActionEnabled());
  }

  /**
   * Should the action be enabled?
   * 
   * @return true if enabled.
   */
  protected abstract boolean isActionEnabled();
} // End of ConfigActionBase class.
