/*
 * Shows a list of layering items or links in a sortable table inside a scroll pane and reads the
 * user's selection back as row objects. The constructor creates the table model, fills its columns
 * through initColumns and only then hands it to the table. Each column is an ItemTableModel that
 * acts as its own renderer and sort key source. The column title decides which part of a Link a
 * column shows and sorts by. Assignments are shown by their node name or their path. Icon, colour
 * and boldness come from the item's severity, and all columns share one remembered base font.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.Assignment;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.Link;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeOrder;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.Browser;
import com.miretra.util.ValueUtil;
import com.miretra.util.SortKeys;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.clipboard.TableCopier;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.icons.IconProvider;
import com.miretra.widgets.layering.LayeringIcons;
import com.miretra.widgets.links.LinkAdapter;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.ValueRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class CodemapListPanel extends JPanel {

    /**
     * These titles also serve as the values ItemTableModel compares its own title with to choose
     * what a column shows and sorts by, so renaming one changes that behaviour as well as the
     * header.
     */
    public static String ITEM = "Item";
    public static String FROM = "From";
    public static String TO = "To";
    public static String WEIGHT = "Weight";
    private final JScrollPane scrollPane;

    protected final DependencyTableModel model;

    private final DependencyTable table;

    private final LayeringIcons layering;

    /**
     * Action factory taken from the application; CopyItemsAction builds its action from it.
     */
    final com.miretra.widgets.actions.ActionContext config;

    final Browser context;
    private ItemTableModel itemModel;

    /**
     * Font of the first label styled, shared by every column of this panel; it is restored for
     * rows that are not bold.
     */
    private Font labelFont = null;

    /**
     * When r is true the table gets From, To and Weight columns for links; when false it gets a
     * single Item column.
     */
    public CodemapListPanel(Browser model, LayeringIcons layering, boolean r, SourceSelection selection) {

        super(new BorderLayout());

        this.layering = layering;

        config = model.getApplication().getActionFactory();

        this.context = model;

        this.model = new DependencyTableModel(false);
        // Must run after the model is created, because initColumns adds its columns to that model.
        initColumns(r);

        table = new DependencyTable(true);
        // A click gives the table keyboard focus.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                table.requestFocus();

            }
        });
        table.setModel(this.model);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        scrollPane = new JScrollPane(table);

        scrollPane.setBackground(Color.WHITE);
        // Gives the viewport the table's background so the area below the last row matches the
        // rows.
        scrollPane.getViewport().setBackground(table.getBackground());
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        add(scrollPane, BorderLayout.CENTER);

    }

    /**
     * itemModel always holds the first column. For example, r = true gives From (width 400), To
     * (400) and Weight (105).
     */
    protected void initColumns(boolean r) {

        itemModel = createColumn(r ? CodemapListPanel.FROM : CodemapListPanel.ITEM);
        model.addColumn(itemModel);

        if (r) {

            ItemTableModel toModel = createColumn(CodemapListPanel.TO);
            model.addColumn(toModel);

            ItemTableModel weightModel = createColumn(CodemapListPanel.WEIGHT);
            weightModel.setWidth(105);
            model.addColumn(weightModel);

        }

    }

    /**
     * Factory hook, so a subclass can supply its own column type.
     */
    protected ItemTableModel createColumn(String columnTitle) {
        return new ItemTableModel(columnTitle);
    }

    public JComponent getComponent() {
        return this;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Focus is requested on every call, whether the panel is being shown or hidden.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        table.requestFocus();
    }

    public DependencyTableModel getModel() {
        return model;
    }

    /**
     * Listeners added to the panel are put on the table, so they receive clicks on the rows.
     */
    @Override
    public void addMouseListener(MouseListener l) {
        table.addMouseListener(l);
    }

    /**
     * Returns the row objects in the order JTable reports the selected rows; the list is empty
     * when nothing is selected.
     */
    public List getSelectedItems() {

        List items = new ArrayList();
        int[] rows = table.getSelectedRows();

        if (rows != null)
            for (int i = 0; i < rows.length; i++) {
                items.add(table.getRowObject(rows[i]));
            }

        return items;

    }

    /**
     * Looks only at the row from getSelectedRow. Returns null when nothing is selected, when the
     * index is out of range, or when that row is not an LSRDependency.
     */
    public LSRDependency getSelectedDependency() {

        int selection = table.getSelectedRow();

        if (selection < 0 || selection >= table.getRowCount())
            return null;

        Object dep = table.getRowObject(selection);
        if (dep instanceof LSRDependency)
            return (LSRDependency) dep;
        else
            return null;

    }

    /**
     * Replaces all rows; each column works out its cell value from the row object.
     */
    public void setItems(List items) {
        model.setRows(items);
    }

    public class CopyItemsAction extends BaseAction {

        public CopyItemsAction() {
            super(CodemapListPanel.this.config.createAction("Copy items to clipboard...", "copy.gif"));
        }

        @Override
        public void perform(Action source) {

            // Copies the table through TableCopier, then confirms with an information dialog.
            new TableCopier(table, "Copy to clipboard").copy();

            JOptionPane.showMessageDialog(
                    CodemapListPanel.this,
                    "Items list copied to clipboard.",
                    "Copied...",
                    JOptionPane.INFORMATION_MESSAGE
            );

        }

    }

    //adapts the table model to handle items
    public class ItemTableModel extends TableColumnBase implements ValueRenderer {

        /**
         * The column renders through itself via LabelCellRenderer and sorts by a single
         * ItemSortKeys key. Sorting is switched on by default.
         */
        public ItemTableModel(String title) {

            this.setTitle(title);
            this.setWidth(400);

            this.setRenderer(new LabelCellRenderer(this));

            //sort keys
            SortKeys.Key[] keys = new SortKeys.Key[]{
                    new ItemSortKeys()
            };
            super.setSortKeys(new SortKeys(keys));
            this.getSortModel().setEnabled(true);

        }

        /**
         * For a Link, the key depends on the column title: From and To give the end's string form,
         * and Weight gives the weight. An Assignment gives its path text. Anything else, including
         * a Link in a column titled Item, falls back to NodeOrder's default key.
         */
        private class ItemSortKeys extends NodeOrder {

            @Override
            public Comparable getKey(Object o) {

                if (o instanceof Link) {
                    if (ItemTableModel.this.getTitle().equals(CodemapListPanel.FROM))
                        return ((Link) o).getFrom().toString();
                    else if (ItemTableModel.this.getTitle().equals(CodemapListPanel.TO))
                        return ((Link) o).getTo().toString();
                    else if (ItemTableModel.this.getTitle().equals(CodemapListPanel.WEIGHT))
                        return ((Link) o).getWeight();

                } else if (o instanceof Assignment) {
                    return pathText((Assignment) o);

                }

                return super.getKey(o);
            }

            /**
             * Nodes are ordered by their display name, requested with false.
             */
            @Override
            public Comparable toKey(HiNode node) {
                return node.getDisplayName(false);
            }

        }

        /**
         * Gives the object a cell displays. An Assignment gives itself. A Link gives its From or
         * To end, or the Link itself in the Weight column. Any other case, including a Link under
         * the Item title, gives the object's string form with a leading space.
         */
        @Override
        public Object getValue(Object object) {

            if (object instanceof Assignment) {
                return object;

            } else if (object instanceof Link) {
                if (getTitle().equals(CodemapListPanel.FROM))
                    return ((Link) object).getFrom();
                else if (getTitle().equals(CodemapListPanel.TO))
                    return ((Link) object).getTo();
                else if (getTitle().equals(CodemapListPanel.WEIGHT))
                    return ((Link) object);

            }

            return " " + String.valueOf(object);

        }

        /**
         * A Link reads as from-name, two spaces, to-name, then the weight in parentheses, e.g. "a
         * b (3)".
         */
        @Override
        public String getText(Object o) {

            if (o instanceof Assignment) {
                Assignment at = (Assignment) o;
                return pathText(at);

            } else if (o instanceof Link) {
                Link item = (Link) o;
                return item.getFrom().getName() + "  " + item.getTo().getName() + " (" + item.getWeight() + ")";

            } else
                return o.toString();

        }

        @Override
        public Comparable getSortValue(Object o) {
            System.out.println("MyNameProvider " + displayText(o));
            return displayText(o);
        }

        /**
         * When the definition has a node, the text is its display name, or "..." if the node is
         * not displayable. Otherwise the path elements are each inserted at the front, so a path
         * [a, b, c] with separator "/" gives "c/b/a". A null path gives an empty string.
         */
        private String pathText(Assignment o) {

            StringBuffer sb = new StringBuffer();

            if (o.getDefinition() != null && o.getDefinition().getNode() != null) {
                if (o.getDefinition().getNode().isDisplayable())
                    return o.getDefinition().getNode().getDisplayName(false);
                else
                    return "...";

            } else {

                Assignment[] courses = o.getPath();

                //we reverse the order, from bottom to top
                for (int i = 0; courses != null && i < courses.length; i++) {
                    // The separator goes in before every element after the first, so it never
                    // leads or trails.
                    if (i > 0)
                        sb.insert(0, context.getViewType().getPathSeparator());


                    Assignment path = courses[i];
                    sb.insert(0, path.getName());
                }

                return sb.toString();
            }

        }

        /**
         * Always styles the label as unselected.
         */
        public void render(JLabel label, Object value, boolean ignoreIcon) {
            decorateLabel(label, value, false);
        }

        public String format(Object value) {
            return displayText(value);
        }

        /**
         * When sel is true the text is white whatever the severity. Icons come from the layering
         * icons for Cells and from the icon set for Links.
         */
        public void decorateLabel(JLabel label, Object o, boolean sel) {
            label.setText(displayText(o));
            if (o instanceof Cell) {
                Cell cell = (Cell) o;
                label.setIcon(layering.getIcon(cell, context.getModelGraph()));

                if (cell instanceof Assignment) {

                    Assignment at = (Assignment) cell;

                    // The severity is converted to an int, with 3 passed as the fallback.
                    int bc = ValueUtil.toInt(at.getSeverity(), 3);
                    styleLabel(label, bc, sel);

                }

            } else if (o instanceof Link) {

                Link link = (Link) o;
                // The link is wrapped as a graph edge so the edge icon set and EdgeRules can judge
                // it.
                Edge edge = new LinkAdapter(link).getEdge();
                label.setIcon(IconProvider.forIconSet(layering.getIconSet()).getIcon(edge));

                int bc = EdgeRules.severityOf(edge);
                styleLabel(label, bc, sel);

            }

        }

        /**
         * A bc of 1 or 3 gives the first palette text colour, and any other value gives black;
         * only 1 is also bold. For example, bc = 3 gives palette colour in the base font.
         */
        private void styleLabel(JLabel label, int bc, boolean sel) {

            if (sel)
                label.setForeground(Color.white);
            else {
                if (bc == 1 || bc == 3)
                    label.setForeground(ColorPalette.TEXT_COLORS[0]);
                else
                    label.setForeground(Color.black);
            }

            //the initial font is remembered so it can be restored
            if (labelFont == null)
                labelFont = label.getFont();

            // LayeringItem.BOLD_FONT is used only for severity 1; every other row gets the
            // remembered base font back.
            if (bc == 1)
                label.setFont(LayeringItem.BOLD_FONT);
            else
                label.setFont(labelFont);

        }

        /**
         * In the Weight column getValue returns the Link itself, so this shows just its weight.
         */
        public String displayText(Object o) {

            if (o instanceof Assignment)
                return pathText((Assignment) o);
            else if (o instanceof Link) {
                return "" + ((Link) o).getWeight();

            } else
                return o.toString();

        }

    }

}
