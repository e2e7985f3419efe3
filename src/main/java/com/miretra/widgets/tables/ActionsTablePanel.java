package com.miretra.widgets.tables;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The actions page: the actions table in a scroll pane.
 */
public class ActionsTablePanel extends JPanel {

  private final ActionsTableModel model;

  public ActionsTablePanel(ActionsTableModel model) {
    super(new BorderLayout());
    this.model = model;
    // The pane wraps the table the model installed itself in, so the panel shows the model's rows.
    add(model.getTable().createScrollPane(), BorderLayout.CENTER);
  }

  public ActionsTableModel getActionsModel() {
    return model;
  }
}
