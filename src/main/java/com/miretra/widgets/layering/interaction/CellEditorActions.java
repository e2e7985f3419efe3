/*
 * Binds F2 on the diagram to an action that hands the key's action event to the model's
 * fireRename.
 */
package com.miretra.widgets.layering.interaction;

import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * F2 renames the selected cell of a diagram in place.
 */
public class CellEditorActions {

  public CellEditorActions(final LayeringDiagram diagram) {
    // The binding fires only while the diagram itself holds focus. The shared key renameCell links
    // this input-map entry to the action-map entry below.
    diagram.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "renameCell");
    diagram.getActionMap().put("renameCell", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        diagram.getModel().fireRename(e);
      }
    });
  }
}
