/*
 * Renders a table cell as text. A Depot shows its name and any other value shows its string. The
 * cell turns bold when that text equals the open project's short name.
 */
package com.miretra.widgets;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.miretra.seaview.Depot;
import com.miretra.seaview.ProjectModel;

/**
 * Renders a Depot table cell by its name, in bold when it is the project that is open.
 */
public class ProjectRenderer extends DefaultTableCellRenderer {

    private final ProjectModel project;

    public ProjectRenderer(ProjectModel project) {
        this.project = project;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // A null value becomes an empty string, so the name is never null here.
        String name = value instanceof Depot ? ((Depot) value).getName() : (value == null ? "" : value.toString());
        // The name is passed instead of the value, so the label shows it.
        super.getTableCellRendererComponent(table, name, isSelected, hasFocus, row, column);
        boolean open = project != null && name != null && name.equals(project.getShortName());
        // The superclass call resets the font from the table, so the bold style does not carry
        // over to later cells.
        setFont(getFont().deriveFont(open ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
