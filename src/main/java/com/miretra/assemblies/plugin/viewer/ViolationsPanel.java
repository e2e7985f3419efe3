package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A <code>JPanel</code> for viewing detailed information about build
 * <code>IViolation</code>s.
 * 
 */
public class ViolationsPanel extends JPanel {

    public static String fromTitle = "From";
    public static String toTitle = "To";

    
    /**
     * Constructor that initializes child components, etc. Builds column descriptions
     * in the right order.
     */
    public ViolationsPanel() {
        // The layout gives the single content panel the full area.
        super(new GridLayout(1, 0));

        // Columns must exist before the model is set on the table; addColumns also runs here
        // before any subclass fields are initialised.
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

        scrollPane.getViewport().setBackground(table.getBackground());
        setBackground(table.getBackground());
    }

    /**
     * Constructs the table columns.
     */
    protected void addColumns() {
        // Column order fixes the indexes used by sortBy: 0 Diagram, 1 From, 2 Weight, 3 To, 4 Is
        // new.
        model.addColumn(new DiagramColumn());
        model.addColumn(new EndpointColumn(fromTitle));
        model.addColumn(new WeightColumn());
        model.addColumn(new EndpointColumn(toTitle));
        model.addColumn(new IsNewColumn());

        // initial sort
        model.sortBy(true, 4);
    }

    /**
     * Reloads this panel with the supplied <code>aBuildGUID</code>.
     *
     * @param aBuildGUID The build from which to read data.
     */
    public void loadBuild(String aBuildGUID) {
        List violations = BuildDataFactory.getInstance(aBuildGUID).getBuildViolations();

        // A null list leaves the count label empty via summaryText.
        model.setRows(violations);

        // update summary label
        countLabel.setText(summaryText(violations));

        revalidate();
        repaint();
    }

    /**
     * Create the relevant content for the summary label.
     * @return A html text that describes the table content.
     */
    private String summaryText(List aViolationList) {
        StringBuffer text = new StringBuffer();

        // A null list gives an empty string, which clears the label rather than showing a count of
        // zero.
        if (aViolationList != null) {
            text.append("<html>Number of violations: ");
            text.append(aViolationList.size());
            text.append("</html>");
        }

        return text.toString();
    } // method summaryText

    /**
     * A table column that shows a characteristic of an <code>IViolation</code>;
     * by default its "From" or "To" end, chosen by the column title.
     */
    public class EndpointColumn extends TableColumnBase {

        public EndpointColumn(String aTitle) {
            setTitle(aTitle);
            setPreferredWidth(600);

            setRenderer(new EndpointCellRenderer());
        }

        /**
         * @return the <code>IViolation</code> for <code>aRow</code>.
         */
        @Override
        public Object getValue(Object aRow) {
            if (aRow instanceof IViolation) {
                return aRow;
            }
            else {
                return null;
            }
        }

        @Override
        public String getText(Object aRow) {
            return aRow.toString();
        }

        /**
         * @return A <code>Comparable</code> for <code>aRow</code>.
         */
        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IViolation) {
                IViolation violation = (IViolation) aRow;

                // Which end the column sorts by depends on its title matching fromTitle or
                // toTitle; any other title gives null unless a subclass overrides this. Keys are
                // concatenated strings, so the weight part compares as text, e.g. "9" sorts after
                // "10".
                if (getTitle().equals(fromTitle)) {
                    return violation.getFrom() + violation.getTo() + violation.getWeight();
                }
                else {
                    if (getTitle().equals(toTitle)) {
                        return violation.getTo() + violation.getFrom() + violation.getWeight();
                    }
                }
            }

            return null;
        }


        protected void renderText(JLabel aLabel, IViolation aValue) {
            // Text is set only when the title matches fromTitle or toTitle; otherwise the label
            // keeps the text from the superclass call.
            if (getTitle().equals(fromTitle)) {
                aLabel.setText(aValue.getFrom());
            }
            
            if (getTitle().equals(toTitle)) {
                aLabel.setText(aValue.getTo());
            }
        }


        private class EndpointCellRenderer extends DefaultTableCellRenderer {

            @Override
            public Component getTableCellRendererComponent(JTable aTable,
                                                           Object aValue,
                                                           boolean aSelected,
                                                           boolean aFocus,
                                                           int aRow,
                                                           int aColumn) {

                JLabel label = (JLabel) super.getTableCellRendererComponent(aTable, aValue, aSelected, aFocus, aRow, aColumn);

                // check if it's one of ours
                if (aValue instanceof IViolation) {
                    IViolation violation = (IViolation) aValue;

                    renderText(label, violation);

                    // New violations use the first palette colour; selected cells are always
                    // white.
                    if (violation.isNew()) {
                        label.setForeground(aSelected ? Color.WHITE : ColorPalette.colors[0]);
                    }
                    else {
                        label.setForeground(aSelected ? Color.WHITE : Color.BLACK);
                    }
                }
                // any other value is shown as plain text
                else {
                    label.setText(aValue != null ? aValue.toString() : null);
                    label.setForeground(aSelected ? Color.WHITE : Color.BLACK);
                }

                // return label
                return label;
            }
        }
    } // inner class EndpointColumn


    public class DiagramColumn extends EndpointColumn {

        public DiagramColumn() {
            super("Diagram");
            setPreferredWidth(200);
        }


        @Override
        protected void renderText(JLabel aLabel, IViolation aValue) {
            aLabel.setText(aValue.getDiagram());
        }


        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IViolation) {
                IViolation violation = (IViolation) aRow;

                // The key is the diagram followed by from, to and weight, so rows in the same
                // diagram sort by endpoints next.
                return (violation.getDiagram() + violation.getFrom() + violation.getTo() + violation.getWeight());
            }
            else {
                return null;
            }
        }

    } // inner class DiagramColumn


    public class WeightColumn extends EndpointColumn {

        public WeightColumn() {
            super("Weight");
            setPreferredWidth(50);
        }


        @Override
        protected void renderText(JLabel aLabel, IViolation aValue) {
            aLabel.setText(aValue.getWeight() + "");
        }


        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IViolation) {
                // Weight is returned directly, so this column sorts by its own value rather than
                // by concatenated text.
                return ((IViolation) aRow).getWeight();
            }
            else {
                return null;
            }
        }

    } // inner class WeightColumn


    public class IsNewColumn extends EndpointColumn {

        public IsNewColumn() {
            super("Is new");
            setPreferredWidth(50);
            // The column starts sorted descending, so with the initial sort on index 4 the new
            // violations come first.
            getSortSettings().setAscending(false);
        }

        @Override
        protected void renderText(JLabel aLabel, IViolation aValue) {
            if (aValue.isNew()) {
                aLabel.setText("Yes");
            }
            else {
                // Old violations show an empty cell, not "No".
                aLabel.setText("");
            }
        }


        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IViolation) {
                IViolation violation = (IViolation) aRow;

                // The key starts with "true" or "false" as text, so new violations are grouped
                // together, then ordered by endpoints and weight.
                return (violation.isNew() + violation.getFrom() + violation.getTo() + violation.getWeight());
            }
            else {
                return null;
            }
        }

    } // inner class IsNewColumn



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
