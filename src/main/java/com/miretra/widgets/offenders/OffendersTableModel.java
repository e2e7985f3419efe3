package com.miretra.widgets.offenders;

import com.miretra.assemblies.plugin.viewer.OffendersPanel;
import com.miretra.widgets.tables.ActionsTableModel;

/**
 * The rows of an offenders table, one offender each with its figures as the viewer's offenders panel shows
 * them, or a message while there are none. The model installs itself in its table.
 */
public class OffendersTableModel extends ActionsTableModel {

  public OffendersTableModel(OffendersTable table) {
    super(table, true, "Offender");
    // This panel instance serves only as the outer instance of its inner column classes.
    OffendersPanel figures = new OffendersPanel();
    addColumn(figures.new TangledColumn());
    addColumn(figures.new FatColumn());
    addColumn(figures.new SizeColumn());
    addColumn(figures.new XsColumn());
    addColumn(figures.new DeltaColumn());
    // The structure event comes after the last column is added and before the model is set on the
    // table.
    fireTableStructureChanged();
    table.setModel(this);
  }

  @Override
  public OffendersTable getTable() {
    // The cast relies on the superclass returning the OffendersTable given to the constructor.
    return (OffendersTable) super.getTable();
  }
}
