package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.table.TableColumnBase;

import java.text.DateFormat;

/** Further columns of the depot table, all computed from the depot's latest snapshot. */
public final class DepotColumns {

    private DepotColumns() {
    }

    /**
     * Rows that are not Depots give null, so every column shows its empty value for them.
     */
    private static Snapshot latest(Object row) {
        return row instanceof Depot ? ((Depot) row).getLatestSnapshot() : null;
    }

    /** Label and date of the latest snapshot. */
    public static class SummaryColumn extends TableColumnBase {
        public SummaryColumn() {
            setHeaderName("Latest snapshot");
            setColumnClass(String.class);
            setPreferredWidth(240);
        }

        @Override
        public Object extractValue(Object row) {
            Snapshot s = latest(row);
            // The date uses the default locale's date style.
            return s == null ? "" : s.getLabel() + " (" + DateFormat.getDateInstance().format(s.getDate()) + ")";
        }
    }

    /** Whether the latest snapshot holds a detailed model or only the normal (lite) one. */
    public static class TypeColumn extends TableColumnBase {
        public TypeColumn() {
            setHeaderName("Type");
            setColumnClass(String.class);
            setPreferredWidth(80);
        }

        @Override
        public Object extractValue(Object row) {
            Snapshot s = latest(row);
            // "Detail" only when the latest snapshot reports hasDetail.
            return s == null ? "" : s.hasDetail() ? "Detail" : "Normal";
        }
    }

    /** "Empty" for a depot without snapshots, otherwise the number of items last published. */
    public static class StatusColumn extends TableColumnBase {
        public StatusColumn() {
            setHeaderName("Status");
            setColumnClass(String.class);
            setPreferredWidth(100);
        }

        @Override
        public Object extractValue(Object row) {
            Snapshot s = latest(row);
            // "Empty" also covers rows that are not Depots.
            return s == null ? "Empty" : s.getSize() + " items";
        }
    }
}
