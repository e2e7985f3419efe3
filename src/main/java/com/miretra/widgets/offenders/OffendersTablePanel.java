package com.miretra.widgets.offenders;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The offenders page: the offenders table in a scroll pane.
 */
public class OffendersTablePanel extends JPanel {

  private final OffendersTableModel model;

  public OffendersTablePanel(OffendersTableModel model) {
    super(new BorderLayout());
    this.model = model;
    // The scroll pane comes from the model's table, so the panel shows whichever table the model
    // was built on.
    add(model.getTable().createScrollPane(), BorderLayout.CENTER);
  }

  public OffendersTableModel getOffendersModel() {
    return model;
  }
}
