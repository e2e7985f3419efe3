package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.restructuring.api.IAction;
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
 * <code>IAction</code>s.
 * 
 */
public class ActionsPanel extends JPanel {

    public static String idTitle = "#";
    public static String actionTitle = "Action";

    /**
     * Constructor that initializes child components, etc. Builds column descriptions
     * in the right order.
     */
    public ActionsPanel() {
        super(new GridLayout(1, 0));

        // Columns must be added before the table is given the model, since the model is also what
        // the table reads its columns from; addColumns also runs here before any subclass fields
        // are initialised, so an override must not depend on them.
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

        // The viewport and this panel take the table's background so that the area below the last
        // row does not show a different colour.
        scrollPane.getViewport().setBackground(table.getBackground());
        setBackground(table.getBackground());
    }

    /**
     * Constructs the table columns.
     */
    protected void addColumns() {
        // Column order fixes the indexes used by sortBy: the ID column is index 0.
        model.addColumn(new IdColumn(idTitle));

        // DescriptionColumn reuses the IdColumn renderer and row checks and only changes the text
        // drawn, so both columns grey out actions whose wasLastApplied() is false.
        model.addColumn(new DescriptionColumn());

        // initial sort
        model.sortBy(true, 0);
    }

    /**
     * Reloads this panel with the supplied <code>aBuildGUID</code>.
     *
     * @param aBuildGUID The build from which to read data.
     */
    public void loadBuild(String aBuildGUID) {
        List actions = BuildDataFactory.getInstance(aBuildGUID).getBuildActionsList();

        // The list from BuildDataFactory goes straight to the model; summaryText handles a null
        // list by leaving the count label empty.
        model.setRows(actions);

        // update summary label
        countLabel.setText(summaryText(actions));

        // Revalidate and repaint so that the new rows and label text show at once.
        revalidate();
        repaint();
    }

    /**
     * Create the relevant content for the summary label.
     * @return A html text that describes the table content.
     */
    private String summaryText(List aActionList) {
        StringBuffer text = new StringBuffer();

        // A null list gives an empty string, which clears the label rather than showing a count of
        // zero.
        if (aActionList != null) {
            text.append("<html>Number of actions: ");
            text.append(aActionList.size());
            text.append("</html>");
        }

        return text.toString();
    } // method summaryText

    /**
     * A table column that shows the ID of an <code>IAction</code>.
     */
    public class IdColumn extends TableColumnBase {

        public IdColumn(String aTitle) {
            setTitle(aTitle);
            setPreferredWidth(30);

            setRenderer(new IdCellRenderer());
        }

        /**
         * @return the <code>IAction</code> for <code>aRow</code>.
         */
        @Override
        public Object getValue(Object aRow) {
            // The row object itself is the cell value, so that the renderer receives the whole
            // IAction and can choose both the text and the colour.
            if (aRow instanceof IAction) {
                return aRow;
            }
            else {
                return null;
            }
        }

        @Override
        public String getText(Object aRow) {
            // aRow must not be null here; a null row would throw.
            return aRow.toString();
        }

        /**
         * @return A <code>Comparable</code> for <code>aRow</code>.
         */
        @Override
        public Comparable getComparable(Object aRow) {
            if (aRow instanceof IAction) {
                IAction action = (IAction) aRow;
                // Sorting by ID orders actions by their numeric identifier rather than by the
                // displayed text.
                return action.getID();
            }
            else {
                return null;
            }
        }

        /**
         * Subclasses override this to show a different property while keeping the shared colour
         * logic in IdCellRenderer.
         */
        protected void renderText(JLabel aLabel, IAction aValue) {
            aLabel.setText(aValue.getID() + "");
        }

        private class IdCellRenderer extends DefaultTableCellRenderer {

            @Override
            public Component getTableCellRendererComponent(JTable aTable,
                                                           Object aValue,
                                                           boolean aSelected,
                                                           boolean aFocus,
                                                           int aRow,
                                                           int aColumn) {

                // The superclass call sets up selection background, font and border; only the text
                // and foreground are changed afterwards.
                JLabel label = (JLabel) super.getTableCellRendererComponent(aTable, aValue, aSelected, aFocus, aRow, aColumn);

                // check if it's one of ours
                if (aValue instanceof IAction) {
                    IAction action = (IAction) aValue;

                    renderText(label, action);

                    // Actions not applied last are drawn light grey; selected cells are always
                    // white so they remain readable on the selection background.
                    if (!action.wasLastApplied()) {
                        label.setForeground(aSelected ? Color.WHITE : Color.LIGHT_GRAY);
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
    } // inner class IdColumn


    public class DescriptionColumn extends IdColumn {

        public DescriptionColumn() {
            super(actionTitle);
            setPreferredWidth(1100);
            // The sort direction for this column starts ascending.
            getSortSettings().setAscending(true);
        }


        @Override
        protected void renderText(JLabel aLabel, IAction aValue) {
            aLabel.setText(aValue.getDescription());
        }

    } // inner class DescriptionColumn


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
