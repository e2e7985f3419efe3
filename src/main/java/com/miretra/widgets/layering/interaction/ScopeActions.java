/*
 * Registers two key bindings on the diagram, each active only while the diagram itself holds
 * focus. Both end in selectModels with all three flags true: Escape passes null and select-all
 * passes every item the diagram lists.
 */
package com.miretra.widgets.layering.interaction;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Keys that change the scope of the selection in a diagram: Escape clears it, the menu shortcut with A selects
 * every item.
 */
public class ScopeActions {

  private final LayeringDiagram diagram;

  public ScopeActions(LayeringDiagram diagram) {
    this.diagram = diagram;
    diagram.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "clearSelection");
    diagram.getActionMap().put("clearSelection", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Clearing is requested by passing a null selection.
        ScopeActions.this.diagram.selectModels(null, true, true, true);
      }
    });
    diagram.getInputMap(JComponent.WHEN_FOCUSED).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "selectAll");
    diagram.getActionMap().put("selectAll", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        selectAll();
      }
    });
  }

  private void selectAll() {
    List all = diagram.getAllItems();
    // When the diagram gives no list, select-all does nothing; an empty list still goes through as
    // an empty array.
    if (all != null) {
      // Every listed item must be a LayeringItem, or toArray throws ArrayStoreException.
      diagram.selectModels((LayeringItem[]) all.toArray(new LayeringItem[all.size()]), true, true, true);
    }
  }
}
