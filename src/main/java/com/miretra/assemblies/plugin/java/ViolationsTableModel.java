/*
 * Table panel for layering violations with three columns: a coloured severity cell, a description,
 * and the dependency column from the base class. The severity names come from UserSettings; rows
 * that are new graph elements show the new-violations severity, and all other graph elements show
 * the normal one.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.foundation.graph.vol.GraphElement;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.widgets.table.TableColumnBase;
import com.miretra.widgets.layering.view2.DependencyTablePanel;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ViolationsTableModel extends ClassLayeringView {

  /**
   * Default only until the constructor calls loadSeverities, which overwrites both fields.
   */
  public String violationsSeverity = "Warn";

  /**
   * Sets the severity rating for new violation (if present), for display on
   * the table for new violations
   */
  public String newViolationsSeverity = "Error";

  /**
   * Creates a violations panel using the severities of the given settings
   */
  public ViolationsTableModel(UserSettings settings) {
    loadSeverities(settings);
  }

  @Override
  protected void initColumns() {
    // Column order is severity, description, then the inherited dependency column.
    model.addColumn(new SeverityColumn());
    model.addColumn(new ViolationDescriptionColumn());

    DependencyTablePanel.DependencyColumn depCol = createColumn(fromTitle);
    model.addColumn(depCol);

  }

  public class SeverityColumn extends TableColumnBase {

    final DefaultTableCellRenderer cellRenderer;

    public SeverityColumn() {
      super();

      setHeaderText("  ");
      cellRenderer = new DefaultTableCellRenderer();
      // The placeholder text only sizes the column: its preferred width is the renderer's
      // preferred width for this text plus 10.
      cellRenderer.setText("xxxxxx");
      cellRenderer.setBackground(Color.GRAY);
      cellRenderer.setForeground(Color.BLUE);
      cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
      setRenderer(cellRenderer);

      // adjust default size
      setPreferredWidth(10 + cellRenderer.getPreferredSize().width);
      setDescription("Severity");
    }

    @Override
    public Object getValue(Object rowObject) {
      // One shared renderer is recoloured on every call, so its colour is that of the last row
      // asked. Example: an old element with severity Warn returns " Warn " and turns it orange.
      if (rowObject instanceof GraphElement) {
        boolean isNewOffender = ((GraphElement) rowObject).isNew();

        if (isNewOffender) {
          applySeverityColour(newViolationsSeverity);
          return " " + newViolationsSeverity + " ";
        }
        applySeverityColour(violationsSeverity);
        return " " + violationsSeverity + " ";
      } else {
        // Rows that are not GraphElement get an empty cell and leave the renderer colour unchanged.
        return null;
      }
    }

    private void applySeverityColour(String severity) {
      // Names other than Ignore, Info, Warn and Error leave the previous foreground colour in
      // place.
      if (severity.equals("Ignore")) {
        cellRenderer.setForeground(Color.LIGHT_GRAY);
      }
      if (severity.equals("Info")) {
        cellRenderer.setForeground(Color.CYAN);
      }
      if (severity.equals("Warn")) {
        cellRenderer.setForeground(Color.ORANGE);
      }
      if (severity.equals("Error")) {
        cellRenderer.setForeground(Color.RED);
      }
    }

  }

  public void loadSeverities(UserSettings settings) {
    // Load severity into model
    violationsSeverity = settings.getViolationsSeverity();
    newViolationsSeverity = settings.getNewViolationsSeverity();
  }

  public class ViolationDescriptionColumn extends TableColumnBase {

    final DefaultTableCellRenderer cellRenderer;

    public ViolationDescriptionColumn() {
      super();

      setHeaderText("  ");
      cellRenderer = new DefaultTableCellRenderer();
      cellRenderer
          .setText("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxzzzzzzzzzzzzzzzzzzzzz");
      cellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
      setRenderer(cellRenderer);

      // adjust default size
      setPreferredWidth(10 + cellRenderer.getPreferredSize().width);
      setDescription("Severity");
    }

    @Override
    public Object getValue(Object rowObject) {
      // The text is built from the dependency's target, e.g. "Dependency on T violates
      // architecture". " and is new" is added only when the row is also a new GraphElement; any
      // other row gives an empty cell.
      if (rowObject instanceof LSRDependency) {
        StringBuffer sb = new StringBuffer();
        sb.append("Dependency on ");
        sb.append(((LSRDependency) rowObject).getTarget().toString());
        sb.append(" violates architecture");
        boolean isNewOffender = false;
        // A dependency row is marked new only if it is also a GraphElement.
        if (rowObject instanceof GraphElement) {
          isNewOffender = ((GraphElement) rowObject).isNew();
          if (isNewOffender) {
            sb.append(" and is new");
            return sb.toString();
          }
        }

        return sb.toString();
      } else {
        return null;
      }
    }

  }

}
