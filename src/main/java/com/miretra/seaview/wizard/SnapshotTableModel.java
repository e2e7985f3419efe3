/*
 * Table model that lists snapshots as rows, with label, short-date and class-count columns added
 * in that order. setDepot fills it with every snapshot of a depot, and setSnapshotsAfter with the
 * snapshots that follow a given one in its depot. Each column extends SnapshotColumn, whose
 * extractValue maps the row object to a Snapshot and passes it to the column's valueFor, so the
 * same columns can also show a depot through its first snapshot.
 */
package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.TableCellRendererAdapter;
import com.miretra.widgets.table.DateCellRenderer;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.NumberCellRenderer;
import com.miretra.widgets.table.TableColumnBase;
import com.miretra.widgets.table.TextCellRenderer;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds a depot's list of snapshots.
 */
public class SnapshotTableModel extends DependencyTableModel {

    public SnapshotTableModel(RepositoryWizardContext environment) {
        super(true);
        addColumn(new LabelColumn(environment));
        addColumn(new DateColumn());
        addColumn(new ClassCountColumn());
    }

    public void setDepot(Depot depot) {

        List snapshots = new ArrayList();

        // Rows keep the depot's snapshot order; a depot with no snapshots gives an empty table.
        for (int i = 0; i < depot.getNumSnapshots(); i++)
            snapshots.add(depot.getSnapshotAt(i));

        super.setRows(snapshots);

    }

    public void setSnapshotsAfter(Snapshot snapshot) {

        List snapshots = new ArrayList();

        // Starts one past the given snapshot's index. Example: with 5 snapshots and the given one
        // at index 1, the rows are indexes 2, 3 and 4; the last snapshot gives no rows.
        for (int i = snapshot.getDepot().indexOf(snapshot) + 1; i < snapshot.getDepot().getNumSnapshots(); i++)
            snapshots.add(snapshot.getDepot().getSnapshotAt(i));

        super.setRows(snapshots);
    }

    public static class LabelColumn extends SnapshotColumn {

        public LabelColumn(RepositoryWizardContext environment) {

            super.setHeaderName("Label");
            super.setColumnClass(Snapshot.class);

            super.setPreferredWidth(140);
            // The cell holds the Snapshot itself, and the context's renderer supplies its icon and
            // text.
            super.setCellRenderer(new TableCellRendererAdapter(environment.getCellRenderer()));

        }

        @Override
        protected Object valueFor(Snapshot snapshot) {
            return snapshot;
        }

    }

    public static class VersionColumn extends SnapshotColumn {

        public VersionColumn() {

            super.setHeaderName("Version");
            super.setColumnClass(Snapshot.class);

            super.setPreferredWidth(140);
            super.setCellRenderer(new TextCellRenderer());

        }

        @Override
        protected Object valueFor(Snapshot snapshot) {
            return snapshot.getLabel();
        }

    }

    public static class DateColumn extends SnapshotColumn {

        public DateColumn() {

            super.setHeaderName("Date");
            super.setColumnClass(Date.class);

            super.setPreferredWidth(100);
            // Dates use the short style of the default locale.
            super.setCellRenderer(new DateCellRenderer(DateFormat.getDateInstance(DateFormat.SHORT)));

        }

        @Override
        protected Object valueFor(Snapshot snapshot) {
            return snapshot.getTimestamp();
        }

    }

    public static class ClassCountColumn extends SnapshotColumn {

        public ClassCountColumn() {

            super.setHeaderName("#Classes");
            super.setColumnClass(String.class);

            super.setPreferredWidth(80);
            super.setTooltipText("#Classes (outer)");
            super.setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));

        }

        @Override
        protected Object valueFor(Snapshot snapshot) {
            int size = snapshot.getSize();
            // A size of 0 or less gives null, so the cell stays empty instead of showing 0.
            return size > 0 ? new Integer(size) : null;
        }

    }

    public static abstract class SnapshotColumn extends TableColumnBase {

        @Override
        public final Object extractValue(Object rowObject) {

            // A Depot row is shown through its snapshot at index 0, or as null when it has no
            // snapshots.
            if (rowObject instanceof Depot) {

                Depot d = (Depot) rowObject;

                return d.getNumSnapshots() == 0 ? null : valueFor(d.getSnapshotAt(0));

            }

            else if (rowObject instanceof Snapshot) {
                return valueFor((Snapshot) rowObject);
            }

            else {
                // Any other row object is returned unchanged.
                return rowObject;
            }

        }

        protected abstract Object valueFor(Snapshot snapshot);

    }

    /** Number of snapshots listed. */
    public int size() {
        // size and get expose the rows under list-style names.
        return getRowCount();
    }

    public Object get(int index) {
        return getRow(index);
    }
}
