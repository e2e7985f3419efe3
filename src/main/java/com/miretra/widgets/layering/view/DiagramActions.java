/*
 * Exposes the inherited layering actions under a second set of field names, each alias referring
 * to the same handler object as the field it copies. It adds handlers for zooming, relayout, the
 * default view, selecting all, clearing the selection and properties. The four edits move, move
 * up, move down and add layer are created disabled and stay disabled whatever is selected.
 * Selection changes arrive through setSelection, which passes them on to the inherited
 * updateActions.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.buttons.ActionResources;

import java.util.List;

import javax.swing.Action;

/**
 * The actions of a diagram viewer: the layering actions under the names the viewer's toolbar and menus use,
 * plus zooming, layout and selection.
 */
public class DiagramActions extends LayeringActions {

  /**
   * Field initializers run after the superclass constructor returns, so these aliases take
   * whatever the inherited fields hold at that point; addAction and addCellAction end up as one
   * object.
   */
  public final ActionHandler addAction = appendCellAction;
  public final ActionHandler addCellAction = appendCellAction;
  public final ActionHandler editAction = renameCellAction;
  public final ActionHandler renameAction = renameCellAction;
  public final ActionHandler groupingAction = wrapAction;
  public final ActionHandler showIconAction = showIconsAction;
  public final ActionHandler showNameAction = showNamesAction;
  public final ActionHandler showNameAltAction = showPatternsAction;
  public final ActionHandler disableUnassocCellsAction = grayOutAction;
  public final ActionHandler dependenciesOffAction = hideDependenciesAction;
  public final ActionHandler dependenciesInAction = showSelectedDependenciesAction;
  public final ActionHandler dependenciesBothAction = showAllDependenciesAction;
  public final ActionHandler showDependenciesOnHoverAction = showMouseoverDependenciesAction;
  /**
   * The factors are reciprocals (1.25 × 0.8 = 1), so one zoom in followed by one zoom out comes
   * back to the starting scale.
   */
  public final ActionHandler zoomInAction = new ZoomAction("Zoom in", 1.25);
  public final ActionHandler zoomOutAction = new ZoomAction("Zoom out", 0.8);
  public final ActionHandler layoutAction = new LayoutAction();
  public final ActionHandler defaultAction = new DefaultViewAction();
  public final ActionHandler selectAllAction = new SelectAllAction();
  public final ActionHandler clearSelectionAction = new ClearSelectionAction();
  public final ActionHandler propertiesAction = new PropertiesAction();
  public final ActionHandler moveAction = new NotOfferedAction("Move");
  public final ActionHandler moveUpAction = new NotOfferedAction("Move up");
  public final ActionHandler moveDownAction = new NotOfferedAction("Move down");
  public final ActionHandler addLayerAction = new NotOfferedAction("Add layer");

  public DiagramActions(LayeringDiagram diagram, DiagramViewPanel diagramView, ActionResources context) {
    super(diagram, diagramView, context);
  }

  /**
   * Enables the actions for the given selection.
   */
  public void setSelection(LayeringItem[] selection) {
    updateActions(selection);
  }

  /**
   * Scales the view about its centre; the scale shown under the view follows.
   */
  public class ZoomAction extends ActionHandler {
    private final double factor;

    public ZoomAction(String name, double factor) {
      super(context.getDescriptor(name));
      this.factor = factor;
    }

    @Override
    public void perform(Action action) {
      // Scaling about the centre of the current view bounds keeps the point in the middle of the
      // view in place. The view panel is refreshed afterwards so that it shows the new scale.
      diagram.getCamera().scaleViewAboutPoint(factor, diagram.getCamera().getViewBounds().getCenterX(),
          diagram.getCamera().getViewBounds().getCenterY());
      diagramView.refresh(diagram);
    }
  }

  /**
   * Lays the diagram out again, keeping the selection.
   */
  public class LayoutAction extends ActionHandler {
    public LayoutAction() {
      super(context.getDescriptor("Layout"));
    }

    @Override
    public void perform(Action action) {
      diagram.refreshLayout(true);
    }
  }

  /**
   * Back to actual size, centred.
   */
  public class DefaultViewAction extends ActionHandler {
    public DefaultViewAction() {
      super(context.getDescriptor("Default view"));
    }

    @Override
    public void perform(Action action) {
      diagram.centerCamera(false);
    }
  }

  public class SelectAllAction extends ActionHandler {
    public SelectAllAction() {
      super(context.getDescriptor("Select all"));
    }

    @Override
    public void perform(Action action) {
      // When getAllItems returns null nothing is selected. Otherwise the list is copied into a
      // LayeringItem array, so every element must be a LayeringItem or toArray throws
      // ArrayStoreException.
      List all = diagram.getAllItems();
      if (all != null)
        diagram.selectModels((LayeringItem[]) all.toArray(new LayeringItem[all.size()]), true, true, true);
    }
  }

  public class ClearSelectionAction extends ActionHandler {
    public ClearSelectionAction() {
      super(context.getDescriptor("Clear selection"));
    }

    @Override
    public void perform(Action action) {
      // A null array clears the selection; the three flags are the same ones select all passes.
      diagram.selectModels(null, true, true, true);
    }
  }

  /**
   * Shows the diagram view again with its properties refreshed.
   */
  public class PropertiesAction extends ActionHandler {
    public PropertiesAction() {
      super(context.getDescriptor("Properties"));
    }

    @Override
    public void perform(Action action) {
      properties.showDiagram();
    }
  }

  /**
   * An edit this viewer does not offer; it stays disabled.
   */
  public class NotOfferedAction extends ActionHandler {
    /**
     * The action is disabled here and again on every selection update, overriding the base
     * handler's decision, so setSelection can never enable it.
     */
    public NotOfferedAction(String name) {
      super(context.getDescriptor(name));
      setActionEnabled(false);
    }

    @Override
    protected void updateEnabled(LayeringItem[] selection) {
      setActionEnabled(false);
    }
  }
}
