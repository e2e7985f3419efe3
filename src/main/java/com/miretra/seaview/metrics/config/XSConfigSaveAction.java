/*
 * Asks for a name in an editable combo box and saves the current configuration under it. It
 * creates a stored entry when the name is new and refuses names of protected entries. The write
 * runs asynchronously through the dispatcher.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.seaview.browser.Browser;
import com.miretra.widgets.filechooser.PanelDialog;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class XSConfigSaveAction extends ConfigAction {

  public XSConfigSaveAction(Browser browser, ConfigContext session) {
    super(browser, session);
  }

  @Override
  protected boolean isEnabled() {
    return session.isDirty() && session.getCurrent().countSelected() > 0;
  }

  @Override
  public void perform(Action action) {

    JComboBox box = new JComboBox();
    box.setEditable(true);

    String s = "My configuration";
    ConfigItem sc = session.getCurrent();
    if (sc != null) {
      // A protected current configuration is offered with the prefix "My ", so the default
      // suggestion differs from the protected name.
      s = sc.isProtected() ? ("My " + sc.getName()) : sc.getName();
    }
    box.addItem(s);

    int n = store.getConfigurationCount();
    for (int i = 0; i < n; i++) {
      ConfigItem config = store.getConfiguration(i);
      if (!config.isProtected()) {
        // Names of unprotected stored entries follow, skipping one equal to the first suggestion.
        if (!s.equals(config.getName())) {
          box.addItem(config.getName());
        }
      }
    }

    boolean ok = JOptionPane.showOptionDialog(
        null,
        box,
        "Save configuration",
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null, null, null) == JOptionPane.OK_OPTION;

    if (ok) {
      s = box.getSelectedItem().toString();

      ConfigItem config = store.findConfiguration(s);
      if (config == null) {
        config = new ConfigItem(store);
        store.addConfiguration(config);
      } else if (config.isProtected()) {
        new PanelDialog("XS Configurator", null).showMessage(
            "The name '" + s + "' is protected!");
        return;
      }

      // The name and the non-temporary flag are set before copyFrom, so the stored copy carries
      // them.
      session.getCurrent().setName(s);
      session.getCurrent().setTemporary(false);
      config.copyFrom(session.getCurrent());

      // perform save async
      dispatcher.run(new SaveTask(this, config, 2));
    }

  }

}
