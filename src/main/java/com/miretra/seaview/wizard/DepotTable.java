/*
 * Table model that lists a repository's depots, one row per depot in index order. The project
 * column renders the depot object itself; summary, type and status come from DepotColumns; and a
 * snapshot column shows each depot's snapshot total as an integer. setDepots replaces all rows,
 * and a null repository leaves the table empty.
 */
package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.widgets.ProjectRenderer;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.FormattedCellRenderer;
import com.miretra.widgets.table.TableColumnBase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DepotTable extends DependencyTableModel {

    /**
     * @param context the repository wizard context used to render projects.
     */
    public DepotTable(RepositoryWizardContext context) {
        super(true);

        addColumn(new ProjectColumn(context));
        addColumn(new DepotColumns.SummaryColumn());
        addColumn(new DepotColumns.TypeColumn());
        addColumn(new DepotColumns.StatusColumn());
        addColumn(new SnapshotsColumn());
    }

    public void setDepots(Repository depots) {

        List items = new ArrayList();
        if (depots != null) {
            for (int i = 0; i < depots.getDepotCount(); i++) {
                items.add(depots.getDepot(i));
            }
        }

        // Rows are gathered by index from 0 to getDepotCount minus one, so the table order follows
        // the repository's order.
        super.setRows(items);
    }

    public static class ProjectColumn extends TableColumnBase {
        public ProjectColumn(RepositoryWizardContext context) {
            super.setTitle("Project");
            super.setColumnClass(Depot.class);
            super.setPreferredWidth(240);
            super.setRenderer(new ProjectRenderer(context.getProjectModel()));
        }

        @Override
        public Object getValue(Object row) {
            // Returns the whole row, so the ProjectRenderer receives the Depot object to draw.
            return row;
        }
    }

    public static class SnapshotsColumn extends TableColumnBase {
        public SnapshotsColumn() {
            super.setTitle("#Snapshots");
            super.setColumnClass(Integer.class);
            super.setPreferredWidth(120);
            super.setRenderer(new FormattedCellRenderer(NumberFormat.getIntegerInstance()));
        }

        @Override
        public Object getValue(Object row) {
            // Non-Depot rows are returned unchanged instead of as a count.
            if (row instanceof Depot) {
                return new Integer(((Depot) row).getNumSnapshots());
            }

            return row;
        }
    }

    /**
     * Diagram count per depot, built and formatted the same way as SnapshotsColumn.
     */
    public static class DiagramsColumn extends TableColumnBase {
        public DiagramsColumn() {
            super.setTitle("#Diagrams");
            super.setColumnClass(Integer.class);
            super.setPreferredWidth(120);
            super.setRenderer(new FormattedCellRenderer(NumberFormat.getIntegerInstance()));
        }

        @Override
        public Object getValue(Object row) {
            if (row instanceof Depot) {
                return new Integer(((Depot) row).getNumberOfDiagrams());
            }

            return row;
        }
    }
}
