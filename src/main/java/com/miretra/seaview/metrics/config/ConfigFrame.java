/*
 * Builds a standalone window around a ConfigEditor, with a fixed toolbar holding an edit-mode
 * toggle, a Save as button and a Delete button above the editor. Closing the window ends the whole
 * process through System.exit. The editor is given the store's first configuration before the
 * frame is shown.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ConfigFrame extends JFrame {

  public ConfigFrame(XSConfigStore configSet) {
    // standalone use of ConfigEditor
    ConfigEditor editor = new ConfigEditor(this, configSet);

    // Create and configure the builtin top toolbar
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);

    // Add the edit mode toggle button
    ActionDescriptor modeDescr = new ActionDescriptor("Edit mode");
    modeDescr.setListener(editor.getEditModeListener());
    toolbar.add(new ComponentFactory().createToggleButton(modeDescr, false));

    // Add the save and delete buttons
    toolbar.add(editor.createSaveAsAction(new ActionDescriptor("Save as")).getAction());
    toolbar.add(editor.createDeleteAction(new ActionDescriptor("Delete")).getAction());

    JPanel content = new JPanel(new BorderLayout());
    content.add(toolbar, BorderLayout.NORTH);
    // The editor goes in the center so it takes all the space the toolbar at the top leaves.
    content.add(editor, BorderLayout.CENTER);

    setContentPane(content);

    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // this handles closing when run standalone
        System.exit(0);
      }
    });

    setTitle("XS Configurator");
    setSize(new Dimension(500, 300));
    // This needs the store to hold a configuration at index 0, and it is set before setVisible so
    // the first display already shows it.
    editor.setConfiguration(configSet.getConfiguration(0));
    setVisible(true);
  }
}
