package com.miretra.widgets.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Brackets every change of a table's data: beforeModelChange runs before the table itself reacts to the change
 * (the adapter registers with the model after the table, so the model tells it first), afterModelChange once the
 * change has been handled. Follows the table to new models.
 */
public abstract class ModelChangeAdapter implements TableModelListener, PropertyChangeListener {

  protected final JTable table;
  private TableModel model;

  protected ModelChangeAdapter(JTable table) {
    this.table = table;
    // Follows the "model" property so that, when the table gets a new model, the data listener
    // moves with it instead of staying on the old model.
    table.addPropertyChangeListener("model", this);
    listenTo(table.getModel());
  }

  /**
   * The old model's listener is removed before the new one is added. A null model leaves the
   * adapter listening to nothing.
   */
  private void listenTo(TableModel newModel) {
    if (model != null)
      model.removeTableModelListener(this);
    model = newModel;
    if (model != null)
      model.addTableModelListener(this);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    listenTo(table.getModel());
  }

  public void tableChanged(TableModelEvent e) {
    beforeModelChange(table);
    // Deferred to the event queue, so it runs only after the table and the other listeners have
    // finished with this change.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        afterModelChange(table);
      }
    });
  }

  protected abstract void beforeModelChange(JTable table);

  protected abstract void afterModelChange(JTable table);
}
