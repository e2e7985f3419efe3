/*
 * Keeps a registry of diagram actions and re-evaluates their enabled state from the current
 * selection. Each ActionHandler adds itself to the outer manager's actions list when it is
 * constructed, so updateActions reaches every handler built against this manager.
 * OperationActionHandler subclasses build a LayeringEntry on demand and run it through the history
 * of the diagram's grid.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.graphics.diagram.DiagramComponent;

import java.util.ArrayList;

import javax.swing.Action;

public class DiagramActionManager {
  public final LayeringDiagram diagram;

  public final DiagramViewPanel properties;
  public final DiagramComponent diagramView;

  public final com.miretra.widgets.actions.ActionContext context;

  public final ArrayList actions = new ArrayList();

  public DiagramActionManager(LayeringDiagram _diagram, DiagramViewPanel _properties, com.miretra.widgets.actions.ActionContext _context) {
    diagram = _diagram;

    properties = _properties;
    // The panel's canvas must be a DiagramComponent; any other component makes this cast throw.
    diagramView = (DiagramComponent)properties.getCanvas();

    context = _context;
  }

  public void updateActions(LayeringItem[] selectedItems) {
    for (int t=0; t < actions.size(); t++) {
      com.miretra.widgets.actions.BaseAction action = (com.miretra.widgets.actions.BaseAction)actions.get(t);

      // Entries in the list that are not ActionHandlers are skipped.
      if (action instanceof ActionHandler) ((ActionHandler)action).refreshEnabled(selectedItems);
    }
  }

  public abstract class ActionHandler extends com.miretra.widgets.actions.BaseAction {
    public ActionHandler(com.miretra.widgets.actions.ActionSpec _ap) {
      super(_ap);

      // Registration happens in the constructor, so a handler needs no separate add call to be
      // refreshed by updateActions.
      actions.add(this);
    }

    protected void refreshEnabled(LayeringItem[] selection) {
      updateEnabled(selection);
    }

    /**
     * Base rule: enabled while the diagram has a grid. Subclasses decide from the selection.
     */
    protected void updateEnabled(LayeringItem[] selection) {
      setActionEnabled(diagram.getGrid() != null);
    }
  }

  public abstract class OperationActionHandler extends ActionHandler {
    public OperationActionHandler(com.miretra.widgets.actions.ActionSpec _ap) {
      super(_ap);
    }

    /**
     * Creates the operation and executes it on the current diagram's history.
     * Errors while creating the operation are logged and ignored.
     *
     * @param source the triggering action
     */
    @Override
    public void execute(Action source) {

     LayeringEntry entry = null;
      
      // A failure here is logged at info level and leaves entry null, so nothing is executed and
      // the exception does not reach the caller.
      try {
        entry = createOperation();
      } catch (Exception ere) {
        HeadwayLogger.info(
            "Non-critical error around DiagramOpActionHandler in DiagramViewer. Ignoring " +
            ere + ".");
      }

      if (entry != null) {
        // Needs a grid; the base enable rule turns the action on only while getGrid() is non-null.
        diagram.getGrid().getHistory().execute(entry);
      }
    }

    protected abstract LayeringEntry createOperation();

  }

}
