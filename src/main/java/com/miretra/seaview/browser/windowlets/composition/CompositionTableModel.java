/*
 * Lists the slices of a composition as table rows, with one column each for the level label, the
 * member count, cohesion and tangledness. setLevels chooses which slices become rows and in what
 * order, and every column reads its cell from the Slice row through ColumnBase.extractValue.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.NumberCellRenderer;
import com.miretra.widgets.table.TableColumnBase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CompositionTableModel extends DependencyTableModel {

    public CompositionTableModel(LevelRenderer renderer) {

        super(false);

        // Columns are added in display order: level, size, cohesion, tangledness.
        this.addColumn(new LevelColumn(renderer));

        this.addColumn(new SizeColumn());

        this.addColumn(new CohesionColumn());

        this.addColumn(new TanglednessColumn());
    }

    /** The slice of a row. */
    public Object getRowObject(int row) {
        return getRow(row);
    }

    /** Removes all rows. */
    public void clear() {
        clearRows();
    }

    /**
     * Walks the array from last to first, so rows come out in reverse order, and keeps only slices
     * whose group has more than one member. For example, [A with 3 members, B with 1, C with 2]
     * becomes the rows [C, A]. A null array gives an empty table.
     */
    public void setLevels(Slice[] slices) {

        List filtered = new ArrayList();

        if (slices != null) {

            for (int i = slices.length - 1; i >= 0; --i) {

                if (slices[i].group.getMembers().size() > 1) {

                    filtered.add(slices[i]);
                }
            }
        }

        super.setRows(filtered);
    }

    public abstract class ColumnBase extends TableColumnBase {

        /**
         * A null row gives a null cell. Any other row is cast to Slice, so the model must only
         * ever hold Slice rows, which setLevels guarantees.
         */
        @Override
        public final Object extractValue(Object row) {

            return row == null ? null : this.getValue((Slice) row);
        }

        abstract Object getValue(Slice item);
    }

    public class LevelColumn extends ColumnBase {

        private final LevelRenderer composition;

        public LevelColumn(LevelRenderer composition) {

            this.composition = composition;

            this.setHeaderName("Level");

            this.setCellRenderer(new LabelCellRenderer(composition));
        }

        @Override
        public Object getValue(Slice item) {

            // The cell holds the slice itself, and the LevelRenderer passed to the constructor
            // turns it into text, both in the cell renderer and in getDisplayText.
            return item;
        }

        @Override
        public String getDisplayText(Object value) {

            return this.composition.getText(value);
        }
    }

    public class SizeColumn extends ColumnBase {

        public SizeColumn() {

            this.setHeaderName("#");

            this.setMaxWidth(40);

            this.setPreferredWidth(40);

            this.setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
        }

        @Override
        public Object getValue(Slice item) {

            // The count shown here is the same member count that setLevels requires to be above
            // one, so this column never shows 0 or 1.
            return new Integer(item.group.getMembers().size());
        }

        @Override
        public String getTooltipText() {

            return "Number of items at the given level";
        }
    }

    public class CohesionColumn extends ColumnBase {

        public CohesionColumn() {

            this.setHeaderName("C");

            this.setMaxWidth(40);

            this.setPreferredWidth(40);

            // A percent format scales by 100, so a stored value of 0.25 appears as 25%.
            this.setCellRenderer(new NumberCellRenderer(NumberFormat.getPercentInstance()));
        }

        @Override
        public Object getValue(Slice item) {

            if (item.stats != null) {

                return new Double(item.stats.cohesion);
            }

            // A slice without stats shows zero.
            return 0;
        }

        @Override
        public String getTooltipText() {

            return "<html><b>Cohesion</b><br>100% indicates that all nodes are connected,<br> i.e. there are no orphans at the given level";
        }
    }

    public class TanglednessColumn extends ColumnBase {

        public TanglednessColumn() {

            this.setHeaderName("T");

            this.setMaxWidth(40);

            this.setPreferredWidth(40);

            this.setCellRenderer(new NumberCellRenderer(NumberFormat.getPercentInstance()));
        }

        @Override
        public Object getValue(Slice item) {

            if (item.stats != null) {

                return new Double(item.stats.tangledness);
            }

            return 0;
        }

        @Override
        public String getTooltipText() {

            return "<html><b>Degree of tangledness</b><br>0% indicates that there are no cyclic dependencies at the given level";
        }
    }
}
