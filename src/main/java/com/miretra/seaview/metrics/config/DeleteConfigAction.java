package com.miretra.seaview.metrics.config;

import com.miretra.widgets.buttons.ActionDescriptor;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * DeleteConfigAction is the action for deleting a configuration that is not
 * protected.
 */
public class DeleteConfigAction extends ConfigActionBase {

  /**
   * Construct an instance.
   * 
   * @param desc descriptor providing text, tool tip etc.
   * @param configEditor configuration being edited.
   */
  public DeleteConfigAction(ActionDescriptor desc, ConfigEditor configEditor) {
    super(desc, configEditor);
  }

  /**
   * Determine if action is enabled. We enable it only if we have a table in
   * edit mode <em>and</em> the table is representing a configuration that is
   * not protected.
   */
  @Override
  protected boolean isActionEnabled() {
    // This reads the table's copy, which carries the name and protected flag taken over in
    // setConfig.
    return table.isEditable() && !table.getConfig().isProtected();
  }

  /**
   * Delete the current configuration if possible. Check that it exists and is
   * not protected, ask for confirmation, then remove it.
   * 
   * @param e action event...this is redundant, though required for the abstract
   *          method
   */
  @Override
  public void execute(Action e) {
    // locate the current configuration by name and make sure it is not
    // protected
    ConfigItem current = configs.findConfiguration(table.getConfig().getName());

    // The store's own instance is checked, because its protected flag can differ from the table's
    // copy. Removal also needs that stored instance, so it is found by name.
    if (current != null && !current.isProtected()) {
      if (JOptionPane.showConfirmDialog(null, "Delete configuration '"
          + current.getName() + "'?", "Delete configuration",
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
        configs.removeConfiguration(current);
        // The change carries no config because the one just shown has been removed.
        editor.fireConfigChange(new ConfigChange(this, null, 3));
      }
    } else {
      messageDialog.showMessage("Delete not possible at this time. Please try again later");
    }
  } // End of execute()

} // End of DeleteConfigAction class.
