package com.miretra.widgets.layering.view2;

import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A table of dependencies (from, to, whether new). When diagram items are selected only the dependencies that
 * touch them are listed. Subclasses choose the columns.
 */
public class DependencyTablePanel extends JPanel implements ILWStateListener, ILWModelListener {

  /**
   * A column showing one end of a dependency, chosen by its title.
   */
  public class DependencyColumn extends TableColumnBase {
    /**
     * The title decides which end the column shows. Any title other than fromTitle or toTitle
     * shows the whole row object.
     */
    public DependencyColumn(String title) {
      setHeaderName(title);
    }

    public String getTitle() {
      return getHeaderName();
    }

    /**
     * The value shown for the row object: the end of a dependency named by the title, otherwise the row object itself.
     */
    public Object getCellValue(Object value) {
      if (value instanceof LSRDependency) {
        LSRDependency d = (LSRDependency) value;
        // Ends are matched by title string, so renaming fromTitle or toTitle changes which column
        // shows which end.
        if (fromTitle.equals(getTitle()))
          return d.getSource();
        if (toTitle.equals(getTitle()))
          return d.getTarget();
      }
      return value;
    }

    @Override
    public Object extractValue(Object row) {
      return getCellValue(row);
    }
  }

  /**
   * A narrow column marking the new rows.
   */
  public class NewColumn extends TableColumnBase {
    public NewColumn() {
      setHeaderName("New");
      setColumnClass(Boolean.class);
      setFixedWidth(40);
    }

    /**
     * Boolean.TRUE for a new row, null otherwise.
     */
    public Object getCellValue(Object value) {
      // Rows that are not new give null, not Boolean.FALSE.
      return value instanceof LSRDependency && ((LSRDependency) value).isNew() ? Boolean.TRUE : null;
    }

    @Override
    public Object extractValue(Object row) {
      return getCellValue(row);
    }
  }

  protected final String fromTitle = "From";
  protected final String toTitle = "To";

  protected final DependencyTableModel model = new DependencyTableModel(true);
  protected final DependencyTable table = new DependencyTable(true);

  /**
   * Never null: update replaces null with an empty list.
   */
  private List items = new ArrayList();
  /**
   * Null until the first update. Null or empty means every item is listed.
   */
  private List selection;

  public DependencyTablePanel() {
    super(new BorderLayout());
    // This runs from the constructor, before any subclass fields are set. Overrides of
    // initColumns, createColumn and createNewColumn must not rely on them.
    initColumns();
    table.setModel(model);
    add(table.createScrollPane(), BorderLayout.CENTER);
  }

  protected void initColumns() {
    model.addColumn(createNewColumn());
    model.addColumn(createColumn(fromTitle));
    model.addColumn(createColumn(toTitle));
  }

  protected DependencyColumn createColumn(String title) {
    return new DependencyColumn(title);
  }

  protected NewColumn createNewColumn() {
    return new NewColumn();
  }

  /**
   * Lists the given dependencies.
   */
  public void setItems(List items) {
    // The stored selection is kept, so the current filter still applies to the new items.
    update(items, selection);
  }

  /**
   * Lists the given dependencies, only those touching the selected items when there is a selection.
   */
  public void update(List items, List selectedItems) {
    // The caller's list is kept as given, not copied. Later changes to it show up the next time
    // the selection changes.
    this.items = items == null ? new ArrayList() : items;
    this.selection = selectedItems;
    List rows = new ArrayList();
    for (Iterator i = this.items.iterator(); i.hasNext();) {
      Object o = i.next();
      // An empty or null selection lists every item.
      if (selectedItems == null || selectedItems.isEmpty() || touches(o, selectedItems))
        rows.add(o);
    }
    model.setRows(rows);
  }

  private static boolean touches(Object row, List selected) {
    // Rows that are not dependencies always pass the filter.
    if (!(row instanceof LSRDependency))
      return true;
    LSRDependency d = (LSRDependency) row;
    for (Iterator i = selected.iterator(); i.hasNext();) {
      Object cell = i.next();
      // the nodes the runtime mapped onto the selected cell and the cells inside it
      List nodes = cell instanceof EditTarget ? ((EditTarget) cell).getAllItems() : null;
      if (nodes != null && (nodes.contains(d.getSource()) || nodes.contains(d.getTarget())))
        return true;
      // a selected dependency line: the dependencies it carries
      if (cell instanceof RuntimeLink && ((RuntimeLink) cell).getItems().contains(d))
        return true;
    }
    return false;
  }

  /**
   * The stored items are filtered again, without new data.
   */
  public void diagramItemSelected(JComponent diagram, List selectedItems) {
    update(items, selectedItems);
  }

  public void diagramItemHighlighted(Object item) {
  }

  public void diagramItemDoubleClicked(JComponent diagram, List selectedItems, Object item, boolean active) {
  }

  public void renameCell(Object item) {
  }

  public void refreshHit(JComponent diagram) {
  }

  /**
   * Switching diagrams filters by the new diagram's selection, which is null when no diagram is
   * shown.
   */
  public void selectedDiagramChanged(JComponent diagram, List diagramPath, List selectedCells) {
    update(items, selectedCells);
  }

  public void selectedDiagramLayoutChanged(List oldPath, List newPath) {
  }
}
