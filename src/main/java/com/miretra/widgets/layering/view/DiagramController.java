/*
 * Keeps every diagram node in a map keyed by the node's getKey, and drives picking, selection,
 * highlighting and listener calls over that map. A rebuild saves the current map with saveSnapshot
 * and lets new nodes register through addItem. removeStaleItems then resets old nodes that were
 * not registered again; it reads previousItems, so saveSnapshot must run before it. Picking walks
 * the Piccolo camera's pick path and filters nodes by edit mode and allowLocked. Selection changes
 * set each node's checked flag, ask the diagram to re-highlight, and are reported to the listeners
 * registered here.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.LayerDisplayOptions;
import com.miretra.widgets.layering.mode.EditMode;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Run-time conduit between the layering model and the layering diagram.
 * <p>
 * Keeps the diagram items, their selection and highlighting, and notifies
 * the registered listeners.
 */
public class DiagramController {

  public final LayeringDiagram diagram;

  /**
   * Filled by addListener without duplicates; each fire method calls the listeners in the order
   * they were added.
   */
  private final ArrayList listeners = new ArrayList();

  // maps item keys to items
  final HashMap items = new HashMap();
  /**
   * Stays null until the first saveSnapshot; lookup checks for null, while getPreviousItem and
   * removeStaleItems read it directly.
   */
  HashMap previousItems = null;

  // diagram modes
  public boolean splitMode = false;
  public boolean expanded = true;
  public boolean hidden = false;

  public boolean highlighted = false;

  boolean allowLocked = true;

  /**
   * Whether items may be dragged, and whether several may be selected at once.
   */
  public boolean allowDrag = false;
  public boolean allowMultiSelect = true;

  /**
   * selectedItem is the node of the last one-node selection; anchorItem follows it only for
   * component nodes or null.
   */
  BaseLayerNode selectedItem = null;
  BaseLayerNode anchorItem = null;

  /**
   * Set by setMousePosition in view coordinates, or null when no position is given.
   */
  Point2D mousePosition = null; //view position of mouse

  ExpandActionDispatcher host;

  public LayerDisplayOptions styler;

  public DiagramController() {
    this(null, null);
  }

  public DiagramController(LayeringDiagram ld, ExpandActionDispatcher host) {
    this.diagram = ld;

    this.host = host;
  }

  /**
   * Keeps a shallow copy of the map so old nodes can be looked up during the rebuild, then empties
   * items. Selection and edit mode are reset because the old nodes may not survive.
   */
  void saveSnapshot() {
    previousItems = (HashMap)items.clone();
    items.clear();

    selectedItem = null;
    anchorItem = null;

    EditMode.reset();
  }

  /**
   * Unlike saveSnapshot, this keeps no copy: every node is reset and then dropped.
   */
  void clearItems() {
    for (Iterator allItems = items.values().iterator(); allItems.hasNext();)
      ((BaseLayerNode)allItems.next()).reset();

    items.clear();
  }

  /**
   * An old node is reset only when no current item has its key. A node keyed on itself therefore
   * survives only if the same instance was added again. previousItems is emptied afterwards.
   */
  void removeStaleItems() {
    for (Iterator allItems = previousItems.values().iterator(); allItems.hasNext();) {
      BaseLayerNode littleNode = (BaseLayerNode) allItems.next();

      if (items.get(littleNode.getKey()) == null)
        littleNode.reset();
    }

    previousItems.clear();
  }

  public JComponent getComponent() {
    return diagram;
  }

  /**
   * The first node registered under a key wins; later nodes with an equal key are ignored.
   */
  void addItem(BaseLayerNode item) {
    if (!items.containsKey(item.getKey()))
      items.put(item.getKey(), item);
  }

  /**
   * Compares exact classes, so subclasses of itemClass stay. Removal goes through the iterator so
   * the map is not changed under it.
   */
  void removeItemsOfClass(Class itemClass) {
    for (Iterator allItems = items.values().iterator(); allItems.hasNext();) {
      if (((BaseLayerNode) allItems.next()).getClass().equals(itemClass))
        allItems.remove();
    }
  }

  public void setAllowLocked(boolean allow) {
    allowLocked = allow;
  }

  public void setSelectedItem(BaseLayerNode itemNode) {
    selectedItem = itemNode;

    //update anchorItem if it makes sense to do so
    if (itemNode instanceof ComponentNode || itemNode == null)
      anchorItem = itemNode;
  }

  public BaseLayerNode getSelectedItem() {
    return selectedItem;
  }

  public void setHighlighted(boolean state) {
    highlighted = state;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public void setMousePosition(Point2D screenPosition) {
    // The clone leaves the caller's point untouched by the conversion to view coordinates; the
    // model node is refreshed so it repaints with the new position.
    mousePosition = screenPosition != null ? diagram.getCamera().localToView((Point2D) screenPosition.clone()) : null;

    diagram.modelNode.refresh();
  }

  public synchronized BaseLayerNode pickItemAt(int x, int y) {
    return pickItemAt(new Point(x, y));
  }

  public synchronized BaseLayerNode pickItemAt(Point2D point) {
    return findPickedItem(point, false);
  }

  public synchronized BaseLayerNode findPickedItem(Point2D point, boolean disableForce) {
    // Picking is disabled while any animation activity is scheduled, so nothing is hit during
    // transitions.
    if (diagram.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
      return null;

    BaseLayerNode bestItem = null;

    // The pick path is walked from the picked node outward with nextPickedNode until it runs out.
    PPickPath pickPath = diagram.getCamera().pick(point.getX(), point.getY(), 1);

    PNode pickNode =  pickPath.getPickedNode();

    while (pickNode != null) {

      BaseLayerNode insideNode = null;

      if (pickNode instanceof BaseLayerNode)
        insideNode = (BaseLayerNode) pickNode;
      else if (!disableForce && pickNode instanceof LayerItemNode) {
        // A LayerItemNode wrapper stands for the item it holds, unless disableForce is set or that
        // item is hidden.
        insideNode = (BaseLayerNode) ((LayerItemNode) pickNode).item;

        if (insideNode.isHidden())
          insideNode = null;
      }

      if (insideNode != null) {

        // Logic nodes are anything other than component nodes, override edges, operator labels and
        // dependency lines. They are pickable only in edit mode, and only while locked items are allowed.
        boolean logicNode = !(insideNode instanceof ComponentNode
                                || insideNode instanceof OverrideEdge || insideNode instanceof OperatorLabel
                                || insideNode.getModelObject() instanceof com.miretra.foundation.layering.runtime.RuntimeLink);

        // Hidden override edges are never picked. Logic nodes need edit mode and allowLocked. In
        // edit mode, override edges and operator labels are skipped.
        if (!(insideNode instanceof OverrideEdge && insideNode.isHidden()))

          if (EditMode.isActive() || !logicNode)
            if (allowLocked || !logicNode)

              if (!EditMode.isActive() || !(insideNode instanceof OverrideEdge || insideNode instanceof OperatorLabel)) {
                // the first eligible node is returned directly
                if (bestItem == null) {
                  return insideNode;
                } else if (insideNode.order > bestItem.order) {
                  bestItem = insideNode;
                }
              }
      }

      pickNode = pickPath.nextPickedNode();
    }

    // Null when no node on the path passes the filters.
    return bestItem;
  }

  public List getLinks() {
    return collectItems(false, false);
  }

  public List getSelectedModels() {
    return collectItems(false, true);
  }

  /**
   * Only visible nodes whose model is a LayeringItem count. uiSensitive returns the nodes instead
   * of their models. The order follows HashMap iteration, and the result is null rather than an
   * empty list.
   */
  public List collectItems(boolean uiSensitive, boolean selectedOnly) {
    ArrayList links = new ArrayList();

    for (Iterator allItems = items.values().iterator(); allItems.hasNext();) {
      BaseLayerNode littleNode = (BaseLayerNode) allItems.next();

      if (littleNode.isHidden())
        continue;

      if (littleNode.getModelObject() == null)
        continue;

      if (littleNode.getModelObject() instanceof LayeringItem) {

        if (!selectedOnly || littleNode.isSelected())
          if (!uiSensitive)
            links.add(littleNode.getModelObject());
          else
            links.add(littleNode);
      }
    }

    return links.size() > 0 ? links : null;
  }

  /**
   * Same as collectItems(false, true) except that hidden nodes are included; returns null when
   * nothing qualifies.
   */
  public List getHighlightedModels() {
    ArrayList links = new ArrayList();

    for (Iterator allItems = items.values().iterator(); allItems.hasNext();) {
      BaseLayerNode littleNode = (BaseLayerNode) allItems.next();

      if (littleNode.isSelected())
        if (littleNode.getModelObject() != null)
          if (littleNode.getModelObject() instanceof LayeringItem)
            links.add(littleNode.getModelObject());
    }

    return links.size() > 0 ? links : null;
  }

  /**
   * Null or empty input clears the selection, with swingContext deciding whether listeners hear of
   * it. Only the first mapped model applies uncheckOthers; later ones add to the selection. Each
   * node is selected without notifying, so listeners are told once at the end. Models with no node
   * are skipped. For [a, b] with uncheckOthers, a replaces the old selection, b joins it, and b
   * ends as selectedItem.
   */
  public void selectModels(LayeringItem[] items, boolean check, boolean uncheckOthers, boolean swingContext) {
    if (items == null || items.length == 0) {
      selectItem((BaseLayerNode) null, check, uncheckOthers, false, swingContext);
      return;
    }

    boolean firstChange = false;

    boolean clear = uncheckOthers;

    for (int i = 0; i < items.length; i++) {
      BaseLayerNode node = findItemForModel(items[i]);

      if (node != null) {
        if (selectItem(node, check, clear, false, false))
          firstChange = true;

        clear = false;
      }
    }

    if (firstChange && swingContext) {
      fireSelectionChanged();
    }
  }

  /**
   * Stops at the first model with no node; an empty array gives true.
   */
  boolean allModelsMapped(LayeringItem[] items) {

    for (int i = 0; i < items.length; i++) {
      if (findItemForModel(items[i]) == null)
        return false;
    }
    return true;
  }

  /**
   * A direct key lookup comes first. Then it scans for a node whose matches accepts the model or,
   * for override edges, whose Override equals it. The first hit in map order is returned.
   */
  BaseLayerNode findItemForModel(LayeringItem model) {

    BaseLayerNode node = (BaseLayerNode) items.get(model);

    if (node != null)
      return node;

    for (Iterator allItems = items.values().iterator(); allItems.hasNext();) {
      BaseLayerNode littleNode = (BaseLayerNode) allItems.next();

      if (littleNode.matches(model))
        return littleNode;
      else if (littleNode instanceof OverrideEdge) { //fallback: overrides are matched by equality
        if (model instanceof Override) {
          if (((Override) ((OverrideEdge) littleNode).getModelObject()).equals((Override) model))
            return littleNode;
        }
      }
    }

    return null;
  }

  /**
   * Unlike findItemForModel, the fallback scan compares model objects by identity only.
   */
  public BaseLayerNode getItemByModel(LayeringItem li) {
    BaseLayerNode lwn = null;

    if (items != null) {
      lwn = (BaseLayerNode) items.get(li);

      if (lwn != null)
        return lwn;

      for (Iterator allItems = items.values().iterator(); allItems.hasNext();) {
        BaseLayerNode littleNode = (BaseLayerNode) allItems.next();

        if (littleNode.getModelObject() == li) {
          lwn = littleNode;
          break;
        }
      }
    }

    return lwn;
  }

  Object getPreviousItem(Object key) {
    return previousItems.get(key);
  }

  public Object getItem(Object key) {
    return items.get(key);
  }

  boolean selectItem(BaseLayerNode lwn, boolean check, boolean uncheckOthers, boolean navigate, boolean notify) {
    return applySelection(new BaseLayerNode[] {lwn}, check, uncheckOthers, navigate, notify);
  }

  /**
   * Every node is visited. A node in newSelection is checked when check is set, with changed set
   * only if it was unchecked, and unchecked when check is clear. Other checked nodes are unchecked
   * when uncheckOthers is set. Any change re-highlights the diagram, and listeners are told only
   * if notify is also set.
   */
  boolean applySelection(BaseLayerNode[] newSelection, boolean check, boolean uncheckOthers, boolean navigate, boolean notify) {

    boolean changed = false;

    // There may be N nodes to be selected.
    // All that also have a checked status must have it removed, others must be added
    for (Iterator allItems = items.values().iterator(); allItems.hasNext();) {
      BaseLayerNode littleNode = (BaseLayerNode) allItems.next();

      if (matchesAny(newSelection, littleNode) && check) {
        if (!littleNode.isSelected()) {
          littleNode.setChecked(true);
          changed = true;
        }

        // selectRelatedItems runs before setSelectedItem below, so the range runs from the
        // previous selection to this node.
        if (navigate)
          if (!changed)
            changed = selectRelatedItems(littleNode);
          else
            selectRelatedItems(littleNode);

        if (newSelection.length == 1) setSelectedItem(littleNode);
        else setSelectedItem((BaseLayerNode) null);
      } else if (matchesAny(newSelection, littleNode) && littleNode.isSelected() && !check) {
        littleNode.setChecked(false);
        changed = true;
      } else if (!matchesAny(newSelection, littleNode) && littleNode.isSelected() && uncheckOthers) {
        littleNode.setChecked(false);
        changed = true;
      }
    }

    // no node given: clear the selected item
    if (newSelection == null || newSelection.length == 0 || (newSelection.length == 1 && (newSelection[0] == null))) setSelectedItem((BaseLayerNode)null);

    if (changed) diagram.highlightSelection();

    if (changed && notify)
      fireSelectionChanged();

    return changed;

  }

  //selects all cells between and including this node and current selected node
  private boolean selectRelatedItems(BaseLayerNode item) {
    boolean changed = false;

    if (selectedItem != null && selectedItem != item) {

      if (item.getModelObject() instanceof Cell && selectedItem.getModelObject() instanceof Cell) {
        Cell cell1 = (Cell) item.getModelObject();
        Cell cell2 = (Cell) selectedItem.getModelObject();

        LayerRow row1 = cell1.getRow();
        LayerRow row2 = cell2.getRow();

        if (row1.getRowIndex() != row2.getRowIndex() && row1.getLayer() == row2.getLayer()) {
          for (Iterator items = this.items.values().iterator(); items.hasNext();) {
            BaseLayerNode littleNode = (BaseLayerNode) items.next();

            if (littleNode.getModelObject() instanceof Cell) {
              LayerRow test = ((Cell) littleNode.getModelObject()).getRow();

              if (test.getLayer() != row1.getLayer())
                continue;

              if ((test.getRowIndex() <= row1.getRowIndex() && test.getRowIndex() >= row2.getRowIndex())
                   || (test.getRowIndex() >= row1.getRowIndex() && test.getRowIndex() <= row2.getRowIndex())) {

                littleNode.setChecked(true);
                changed = true;
              }
            }
          }
        } else if (row1.getLayer() == row2.getLayer()) {
          for (Iterator items = this.items.values().iterator(); items.hasNext();) {
            BaseLayerNode littleNode = (BaseLayerNode) items.next();

            if (littleNode.getModelObject() instanceof Cell) {
              Cell test = (Cell) littleNode.getModelObject();

              if (test.getRow().getLayer() != row1.getLayer() || test.getRow().getRowIndex() != row1.getRowIndex())
                continue;

              if ((test.getColumn() <= cell1.getColumn() && test.getColumn() >= cell2.getColumn())
                   || (test.getColumn() >= cell1.getColumn() && test.getColumn() <= cell2.getColumn())) {

                littleNode.setChecked(true);
                changed = true;
              }
            }
          }
        }
      }
    }

    if (changed)
      diagram.highlightSelection();

    return changed;
  }

  /**
   * Marks only this node and unmarks every other; selection flags are untouched.
   */
  void selectOnly(BaseLayerNode lwn) {
    updateHighlight(new BaseLayerNode[] {lwn});
  }

  /**
   * newHighlight must not be null while items exist, because matchesAny reads its length.
   * Listeners get the first entry's model, or null when that entry is null.
   */
  void updateHighlight(BaseLayerNode[] newHighlight) {

    boolean changed = false;

    for (Iterator allItems = items.values().iterator(); allItems.hasNext();) {
      BaseLayerNode littleNode = (BaseLayerNode) allItems.next();

      if (matchesAny(newHighlight, littleNode) && !littleNode.isMarked()) {
        littleNode.setMarked(true);
        changed = true;
      } else if (!matchesAny(newHighlight, littleNode) && littleNode.isMarked()) {
        littleNode.setMarked(false);
        changed = true;
      }
    }

    if (changed)
      fireHighlighted((newHighlight == null || newHighlight[0] == null) ? null : newHighlight[0].getModelObject());
  }

  /**
   * Returns true if the node is one of the source nodes, or if both the node and
   * a source node are override edges whose overrides are equal.
   * @param source an array of possible matching objects
   * @param node the target to match
   * @return true if matched
   */
  boolean matchesAny(BaseLayerNode[] source, BaseLayerNode node) {
    for (int i = 0; i < source.length; i++) {
      BaseLayerNode test = source[i];

      if (node == test)
        return true;
      else if (node instanceof OverrideEdge && test instanceof OverrideEdge) {
        if (((Override) ((OverrideEdge) node).getModelObject()).equals((Override) ((OverrideEdge) test).getModelObject()))
          return true;
      }
    }

    return false;
  }

  void addListener(ILWModelListener listen) {
    if (!listeners.contains(listen))
      listeners.add(listen);
  }

  void removeListener(ILWModelListener listen) {
    if (listeners.contains(listen))
      listeners.remove(listen);
  }

  /**
   * Listeners get the diagram's current selected items, not anything computed here.
   */
  void fireSelectionChanged() {
    LayeringItem[] models = null;

    for (Iterator i = listeners.iterator(); i.hasNext();)
      ((ILWModelListener) i.next()).diagramItemSelected(diagram, diagram.getSelectedItems());
  }

  /**
   * Fires only when the diagram has a selection. Holding Alt makes active false. The node under
   * the pointer is picked with disableForce, so wrappers are not followed, and it is null for
   * events other than PInputEvent.
   */
  public void fireDoubleClicked(Object evt) {
    if (diagram.getSelectedItems() != null && diagram.getSelectedItems().size() > 0) {
      BaseLayerNode selec = null;

      boolean active = true;
      if (evt instanceof PInputEvent) {
        active = !((PInputEvent) evt).isAltDown();

        selec = findPickedItem(((PInputEvent) evt).getCanvasPosition(), true);
      }

      LayeringItem[] renameItems = null;

      for (Iterator i = listeners.iterator(); i.hasNext();)
        ((ILWModelListener) i.next()).diagramItemDoubleClicked(diagram, diagram.getSelectedItems(), selec, active);
    }
  }

  /**
   * Same guard as a double click, but picking follows wrappers, and listeners receive only the
   * picked node.
   */
  public void fireRename(Object evt) {
    if (diagram.getSelectedItems() != null && diagram.getSelectedItems().size() > 0) {
      BaseLayerNode selec = null;

      if (evt instanceof PInputEvent) {
        selec = pickItemAt(((PInputEvent) evt).getCanvasPosition());
      }

      LayeringItem[] renameItems = null;

      for (Iterator i = listeners.iterator(); i.hasNext();)
        ((ILWModelListener) i.next()).renameCell(selec);
    }
  }

  void fireHighlighted(Object object) {
    for (Iterator i = listeners.iterator(); i.hasNext();)
      ((ILWModelListener) i.next()).diagramItemHighlighted(object);
  }

  /**
   * The node that showed the given key before the current rebuild, or null.
   */
  public Object lookup(Object key) {
    return previousItems != null ? previousItems.get(key) : null;
  }

  /**
   * The cell node filed under the given model, or null.
   */
  public CellNode getNode(Object model) {
    // Null also when the key maps to a node that is not a CellNode.
    Object node = items.get(model);
    return node instanceof CellNode ? (CellNode) node : null;
  }

  /**
   * The item at the given point of the diagram component, or null.
   */
  public BaseLayerNode findItemAt(int x, int y) {
    return pickItemAt(x, y);
  }

  /**
   * The view of the given model, or null when it is not shown.
   */
  public DiagramItemView getView(LayeringItem model) {
    return findItemForModel(model);
  }

  /**
   * True when the diagram is shown flat, without the split-row layout.
   */
  public boolean isFlat() {
    // Flat is simply the negation of splitMode.
    return !splitMode;
  }

  /**
   * Selects the given models and tells the listeners.
   */
  public void select(LayeringItem[] models, boolean check, boolean uncheckOthers, boolean notify) {
    selectModels(models, check, uncheckOthers, notify);
  }

  /**
   * The models of the selected items, or null when none is selected.
   */
  public List getSelection() {
    return getSelectedModels();
  }

  /**
   * The node that shows the given model, or null.
   */
  public BaseLayerNode nodeFor(LayeringItem model) {
    return findItemForModel(model);
  }

  /**
   * Whether layout changes are animated, kept in the display options.
   */
  public void setAnimated(boolean animated) {
    // Has no effect while no display options are set.
    if (styler != null)
      styler.setAnimated(animated);
  }

  /**
   * The element that shows the given model, or null.
   */
  public DiagramElement findElement(LayeringItem model) {
    return findItemForModel(model);
  }

  /**
   * The elements (uiSensitive) or models of the shown items, only the selected ones if asked.
   */
  public List getElements(boolean uiSensitive, boolean selectedOnly) {
    return collectItems(uiSensitive, selectedOnly);
  }

  public DiagramElement getElementAt(int x, int y) {
    return pickItemAt(x, y);
  }
}
