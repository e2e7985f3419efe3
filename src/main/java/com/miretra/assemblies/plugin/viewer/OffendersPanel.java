/*
 * Shows the offenders of one build in a sortable, single-selection table with a count label above
 * it. The constructor registers six columns on the shared model and then binds the table to that
 * model. loadBuild later swaps in the rows fetched from BuildDataFactory and rewrites the label.
 * Every column is a NameColumn or extends it, so all columns share one renderer that colours text
 * by comparing each offender's XS with its old XS. The subclasses only override how the cell text
 * and the sort key are taken from the same offender row.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A <code>JPanel</code> for viewing detailed information about build
 * <code>IOffender</code>s.
 * 
 */
public class OffendersPanel extends JPanel {

    /**
     * Groups digits in threes for the Fat, Size, XS and Delta cells, so 1234567 becomes
     * "1,234,567" and -1500 becomes "-1,500".
     */
    private DecimalFormat byteFormat = new DecimalFormat("###,###,###");
    /**
     * Multiplies by 100 and keeps at most two decimals, so a tangle of 0.5 is shown as "50%".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#.##%");

    /**
     * These titles are read only when the column objects are built in the constructor, so changing
     * them afterwards does not rename the columns of an existing panel.
     */
    public static String offendersTitle = "Offenders";
    public static String tangledTitle = "Tangled";
    public static String fatTitle = "Fat";
    public static String sizeTitle = "Size";
    public static String xsTitle = "XS";
    public static String deltaTitle = "Delta";

    
    /**
     * Constructor that initializes child components, etc. Builds column descriptions
     * in the right order.
     */
    public OffendersPanel() {
        super(new GridLayout(1, 0));

        // Runs before the table exists. This works because the model field is initialised before
        // the constructor body, and the columns are already in place when the table is bound to
        // the model below.
        addColumns();
        
        // Create a table with the data
        table = new DependencyTable(true);
        table.setModel(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        contentPanel = new JPanel(new BorderLayout());
        countLabel = new JLabel("");
        contentPanel.add(countLabel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(table);
        contentPanel.add(scrollPane, BorderLayout.CENTER);

        add(contentPanel);

        // Paints the empty viewport area below the last row in the table's own background, so a
        // short table does not show a different colour underneath.
        scrollPane.getViewport().setBackground(table.getBackground());
        setBackground(table.getBackground());
    }

    /**
     * Constructs the table columns.
     */
    protected void addColumns() {
        // The order of these calls fixes the column indexes, from Name at 0 to Delta at 5. The
        // sortBy call below refers to index 5, so reordering these lines changes which column the
        // initial sort uses.
        model.addColumn(new NameColumn(offendersTitle));
        model.addColumn(new TangledColumn());
        model.addColumn(new FatColumn());
        model.addColumn(new SizeColumn());
        model.addColumn(new XsColumn());
        model.addColumn(new DeltaColumn());        

        // initial sort
        model.sortBy(true, 5);
    }

    /**
     * Reloads this panel with the supplied <code>aBuildGUID</code>.
     *
     * @param aBuildGUID The build from which to read data.
     */
    public void loadBuild(String aBuildGUID) {
        // The rows and the count come from the same list, so the label matches what the model was
        // given. A null list leaves the label empty, because summaryText returns an empty string
        // for it.
        List offenders = BuildDataFactory.getInstance(aBuildGUID).getBuildOffenders();

        model.setRows(offenders);

        // update summary label
        countLabel.setText(summaryText(offenders));

        revalidate();
        repaint();
    }

    /**
     * Create the relevant content for the summary label.
     * @return A html text that describes the table content.
     */
    private String summaryText(List aOffenderList) {
        StringBuffer text = new StringBuffer();

        // For three offenders this yields "<html>Number of offenders: 3</html>", and the html
        // wrapper makes the JLabel render the text as HTML.
        if (aOffenderList != null) {
            text.append("<html>Number of offenders: ");
            text.append(aOffenderList.size());
            text.append("</html>");
        }

        return text.toString();
    } // method summaryText

    /**
     * A table column that shows a characteristic of an <code>IOffender</code>.
     */
    public class NameColumn extends TableColumnBase {

        public NameColumn(String aTitle) {
            setTitle(aTitle);
            setPreferredWidth(600);

            // Each subclass passes through this constructor, so every column gets its own renderer
            // instance, and that renderer's renderText calls reach the column's override.
            setRenderer(new NameCellRenderer());
        }

        /**
         * @return the <code>IOffender</code> for <code>aRow</code>.
         */
        @Override
        public Object getValue(Object aRow) {
            // Returns the whole offender rather than one attribute, so every column receives the
            // full object and picks its own field in renderText. Any other row type gives null.
            if (aRow instanceof IOffender) {
                return aRow;
            }
            else {
                return null;
            }
        }

        @Override
        public String getText(Object aRow) {
            // Uses the row's own toString rather than the formatted cell text, and none of the
            // subclasses override it.
            return aRow.toString();
        }

        /**
         * @return A <code>Comparable</code> for <code>aRow</code>.
         */
        @Override
        public Comparable getComparable(Object aRow) {
            // The Name column sorts by the offender's name string.
            if (aRow instanceof IOffender) {
                IOffender offender = (IOffender) aRow;
                return offender.getName();
            }
            else {
                return null;
            }
        }

        protected void renderText(JLabel aLabel, IOffender aValue) {
            aLabel.setText(aValue.getName());
        }

        private class NameCellRenderer extends DefaultTableCellRenderer {

            /**
             * The table calls this for each visible cell of any offender column. The label comes
             * from the superclass, so selection background and borders stay standard, and only the
             * text and foreground are changed here.
             */
            @Override
            public Component getTableCellRendererComponent(JTable aTable,
                                                           Object aValue,
                                                           boolean aSelected,
                                                           boolean aFocus,
                                                           int aRow,
                                                           int aColumn) {

                JLabel label = (JLabel) super.getTableCellRendererComponent(aTable, aValue, aSelected, aFocus, aRow, aColumn);

                // check if it's one of ours
                if (aValue instanceof IOffender) {
                    IOffender offender = (IOffender) aValue;

                    // Dispatches to the renderText of the column that owns this renderer, so the
                    // same colouring logic serves all six columns.
                    renderText(label, offender);

                    // The colour reflects the change in XS for every cell of the row. Growth, such
                    // as an XS of 120 against an old XS of 100, is red; shrinkage is dark green;
                    // no change is black. A selected cell is always white.
                    if (offender.getXS().intValue() > offender.getOldXS().intValue()) {
                        label.setForeground(aSelected ? Color.WHITE : Color.RED);
                    }
                    else {
                        if (offender.getXS().intValue() < offender.getOldXS().intValue()) {
                            label.setForeground(aSelected ? Color.WHITE : new Color(0, 128, 0));
                        }
                        else {
                            label.setForeground(aSelected ? Color.WHITE : Color.BLACK);
                        }
                    }
                }
                // any other value is shown as plain text
                else {
                    // Values that are not offenders, including null, fall back to plain black
                    // text.
                    label.setText(aValue != null ? aValue.toString() : null);
                    label.setForeground(aSelected ? Color.WHITE : Color.BLACK);
                }

                // return label
                return label;
            }
        }
    } // inner class NameColumn


    public class DeltaColumn extends NameColumn {

        public DeltaColumn() {
            super(deltaTitle);
            setPreferredWidth(50);
            // This column's sort direction starts descending, so when the table is sorted on it
            // the largest XS increase comes first.
            getSortSettings().setAscending(false);
        }


        @Override
        protected void renderText(JLabel aLabel, IOffender aValue) {
            // Delta is XS minus old XS as ints: an XS of 120 against an old XS of 100 shows "20",
            // and an XS of 80 against 100 shows "-20".
            aLabel.setText(byteFormat.format(aValue.getXS().intValue() - aValue.getOldXS().intValue()));
        }


        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IOffender) {
                IOffender offender = (IOffender) aRow;

                // The sort key repeats the subtraction used for the text, boxed to an Integer, so
                // sorting is numeric rather than by the formatted string.
                return offender.getXS().intValue() - offender.getOldXS().intValue();
            }
            else {
                return null;
            }
        }

    } // inner class DeltaColumn


    public class XsColumn extends NameColumn {

        public XsColumn() {
            super(xsTitle);
            setPreferredWidth(50);
        }


        @Override
        protected void renderText(JLabel aLabel, IOffender aValue) {
            aLabel.setText(byteFormat.format(aValue.getXS()));
        }


        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IOffender) {
                IOffender offender = (IOffender) aRow;
                // Sorting on the int value rather than the displayed text keeps "1,000" after
                // "999".
                return offender.getXS().intValue();
            }
            else {
                return null;
            }
        }

    } // inner class XsColumn


    public class SizeColumn extends NameColumn {

        public SizeColumn() {
            super(sizeTitle);
            setPreferredWidth(50);
        }


        @Override
        protected void renderText(JLabel aLabel, IOffender aValue) {
            aLabel.setText(byteFormat.format(aValue.getSize()));
        }


        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IOffender) {
                IOffender offender = (IOffender) aRow;
                return offender.getSize().intValue();
            }
            else {
                return null;
            }
        }

    } // inner class SizeColumn


    public class FatColumn extends NameColumn {

        public FatColumn() {
            super(fatTitle);
            setPreferredWidth(50);
        }


        @Override
        protected void renderText(JLabel aLabel, IOffender aValue) {
            // Fat and Size cells format the getter's Number directly with byteFormat, while their
            // sort keys use its intValue.
            aLabel.setText(byteFormat.format(aValue.getFat()));
        }


        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IOffender) {
                IOffender offender = (IOffender) aRow;
                return offender.getFat().intValue();
            }
            else {
                return null;
            }
        }

    } // inner class FatColumn


    public class TangledColumn extends NameColumn {

        public TangledColumn() {
            super(tangledTitle);
            setPreferredWidth(50);
        }


        @Override
        protected void renderText(JLabel aLabel, IOffender aValue) {
            // The tangle is converted to a Double before formatting, so 0.25 is shown as "25%".
            aLabel.setText(percentFormat.format(Double.valueOf(aValue.getTangle())));
        }


        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IOffender) {
                IOffender offender = (IOffender) aRow;
                // The raw tangle value is the sort key, so the order follows the number and not
                // the percent text.
                return offender.getTangle();
            }
            else {
                return null;
            }
        }

    } // inner class TangledColumn

    /**
     * The <code>JPanel</code> that holds the table's scroll pane and
     * <code>countLabel</code>.
     */
    private final JPanel contentPanel;

    /**
     * The <code>JLabel</code> showing a summary of the table content, displayed
     * above the table. The text is generated when <code>loadBuild()</code> is called.
     */
    private final JLabel countLabel;

    /**
     * The model that underlies this panel.
     */
    protected final DependencyTableModel model = new DependencyTableModel(true);

    /**
     * The <code>JTable</code> that holds our data.
     */
    private final DependencyTable table;

}
