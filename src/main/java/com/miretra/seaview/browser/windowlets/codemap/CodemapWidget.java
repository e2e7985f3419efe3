/*
 * Shows a layering grid as an interactive diagram and adapts the generic diagram to the browser.
 * It binds keys for collapse, delete, rename and scrolling, and wraps selection, display-mode and
 * camera calls in short methods. It builds HTML tooltips for cells. After each layering command it
 * works out which assignments to select, and it turns drops of cells into MoveCommands executed on
 * the layering model. The camera is reset by recalculating the layout and centring at scale 1.
 * Centring on a single item is deferred to the Swing event queue.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.ExcludeList;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.edit.LinkCellAction;
import com.miretra.foundation.layering.runtime.Assignment;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.model.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.windowlets.codemap.actions.MoveCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.ListDropCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.CollapseCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.ExpandCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.DeleteAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.FocusCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.SelectCommand;
import com.miretra.seaview.browser.windowlets.codemap.keyactions.CollapseUsingSpaceBarAction;
import com.miretra.seaview.browser.windowlets.codemap.keyactions.DelUsingDeleteAction;
import com.miretra.seaview.browser.windowlets.codemap.keyactions.RenameUsingCtrlRAction;
import com.miretra.seaview.browser.windowlets.codemap.keyactions.ScrollUsingDownAction;
import com.miretra.seaview.browser.windowlets.codemap.keyactions.ScrollUsingLeftAction;
import com.miretra.seaview.browser.windowlets.codemap.keyactions.ScrollUsingRightAction;
import com.miretra.seaview.browser.windowlets.codemap.keyactions.ScrollUsingUpAction;
import com.miretra.seaview.browser.Browser;
import com.miretra.widgets.interaction.InteractionTarget;
import com.miretra.widgets.layering.LayeringIcons;
import com.miretra.widgets.layering.view.CellElement;
import com.miretra.widgets.layering.view.DiagramElement;
import com.miretra.widgets.layering.view.LayeringRefresher;
import com.miretra.widgets.layering.view.PositionedElement;
import com.miretra.widgets.WorkMonitor;

import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class CodemapWidget extends com.miretra.widgets.layering.view.LayeringDiagram {

    final Browser seaview;

    /**
     * When it is set and selected, dropCells rejects drops onto the empty canvas. It is null
     * unless assigned from outside this class.
     */
    javax.swing.JToggleButton clusterToggle = null;

    /** The model graph the map shows, or null when no model is loaded. */
    public com.miretra.foundation.model.ModelGraph model;

    /**
     * help is cast to LayerDisplayOptions, so it must be one. Animation is turned off, and
     * dragging and multi-selection are allowed.
     */
    public CodemapWidget(Browser seaview, com.miretra.foundation.layering.AbstractGrid grid, LayeringRefresher refresher, InteractionTarget links, LayeringIcons help, boolean editable, WorkMonitor monitor) {

        super(grid, refresher, links, (com.miretra.widgets.layering.LayerDisplayOptions) help, editable, monitor);

        this.diagram.setAnimated(false);
        this.diagram.allowDrag = true;
        this.diagram.allowMultiSelect = true;

        this.seaview = seaview;

        //catch keys
        getInputMap().put(CollapseUsingSpaceBarAction.KEY, "CollapseUsingSpaceBar");
        // Space with and without Ctrl go to two CollapseUsingSpaceBarActions that differ only in
        // the modifier mask passed (0 or CTRL_DOWN_MASK).
        getInputMap().put(CollapseUsingSpaceBarAction.CTRL_KEY, "CollapseUsingSpaceBar_CTRL");
        getActionMap().put("CollapseUsingSpaceBar", new CollapseUsingSpaceBarAction(refresher, this, 0));
        getActionMap().put("CollapseUsingSpaceBar_CTRL", new CollapseUsingSpaceBarAction(refresher, this, KeyEvent.CTRL_DOWN_MASK));

        getInputMap().put(DelUsingDeleteAction.KEY, "DelUsingDelete");
        // Both keys map to the same action name, so either one deletes.
        getInputMap().put(DelUsingDeleteAction.ALTERNATE_KEY, "DelUsingDelete");
        getActionMap().put("DelUsingDelete", new DelUsingDeleteAction(this, seaview));

        getInputMap().put(RenameUsingCtrlRAction.KEY, "RenameUsingCtrlR");
        getActionMap().put("RenameUsingCtrlR", new RenameUsingCtrlRAction(this, seaview));

        // Each scroll direction gets its own key and action bound to this map.
        getInputMap().put(ScrollUsingUpAction.KEY, "ScrollUsingUP");
        getActionMap().put("ScrollUsingUP", new ScrollUsingUpAction(this));

        getInputMap().put(ScrollUsingDownAction.KEY, "ScrollUsingDown");
        getActionMap().put("ScrollUsingDown", new ScrollUsingDownAction(this));

        getInputMap().put(ScrollUsingLeftAction.KEY, "ScrollUsingLeft");
        getActionMap().put("ScrollUsingLeft", new ScrollUsingLeftAction(this));

        getInputMap().put(ScrollUsingRightAction.KEY, "ScrollUsingRight");
        getActionMap().put("ScrollUsingRight", new ScrollUsingRightAction(this));

    }

    /** Finds the diagram element that shows a layering item. */
    public final ElementLookup lookup = new ElementLookup();

    /**
     * A null item gives null without querying the diagram.
     */
    public class ElementLookup {

        public DiagramElement findDiagramElement(LayeringItem item) {
            return item == null ? null : diagram.findElement(item);
        }
    }

    public void setListener(com.miretra.widgets.layering.ILWModelListener listener) {
        addModelListener(listener);
    }

    /** The grid (layering runtime) the map shows, or null. */
    public Grid getCurrentRuntime() {
        return getGrid();
    }

    /** Shows the grid, or clears the map when it is null. */
    public void showRuntime(Grid grid, boolean animate) {
        // A null grid clears the map instead of being passed to setDiagram.
        if (grid == null) {
            clear();
        } else {
            setDiagram(grid, animate);
        }
    }

    /** Lays the items out again; the first flag keeps the selection, the second animates. */
    public void showItems(boolean keepSelection, boolean animate) {
        refreshDiagram(keepSelection, animate);
    }

    /** Sets the display mode of the cells, one of the LayerDisplayOptions MODE_ values. */
    public void setLayoutMode(int mode) {
        getIconFactory().setDisplayMode(mode);
    }

    /** Shows the map compact, as an overview, or at normal size again. */
    public void setOverview(boolean overview) {
        // The display mode is set before refreshing so the layout uses it. The selection is kept,
        // and resetView then recentres at scale 1.
        getIconFactory().setDisplayMode(overview ? com.miretra.widgets.layering.LayerDisplayOptions.MODE_COMPACT
                : com.miretra.widgets.layering.LayerDisplayOptions.MODE_NORMAL);
        refreshDiagram(true, false);
        resetView(false);
    }

    /** Shows every item at normal size and centres the view on them. */
    public void showAll() {
        // The show-all flag is set first, so the refresh inside setOverview picks it up.
        getIconFactory().setShowAll(true);
        setOverview(false);
    }

    /** Selects the items; force selects them even when they already are. */
    public void selectItems(LayeringItem[] items, boolean force, boolean acrossLayerings, boolean selectEdges) {
        // A null array gives an empty list, which leaves nothing selected.
        List list = new ArrayList();
        for (int i = 0; items != null && i < items.length; i++) {
            list.add(items[i]);
        }
        setSelection(list, force);
    }

    /** Scrolls to the primary item of the selection. */
    public void setPrimarySelection(boolean refreshLayout, LayeringItem item) {
        if (item != null) {
            scrollToItem(refreshLayout, item);
        }
    }

    /** Leaves only the item selected, or nothing when it is null. */
    public void clearSelectionTo(LayeringItem item, boolean force, boolean acrossLayerings, boolean selectEdges) {
        List list = new ArrayList();
        if (item != null) {
            list.add(item);
        }
        setSelection(list, force);
    }

    /** Redraws the map after an edit, keeping the selection when the edit asks for it. */
    public void refreshEntry(com.miretra.foundation.layering.LayeringEntry entry) {
        // Refreshes with keepSelection true and no animation.
        refreshDiagram(true, false);
    }

    public java.awt.Component getCanvasComponent() {
        return this;
    }

    /** The state cell editing starts from. */
    public CodemapWidget getEditContext() {
        return this;
    }

    /** True when the map shows full patterns, so that a rename edits the pattern. */
    public boolean getCurrentState() {
        return getIconFactory().isShowAllText();
    }

    /** The part of the map the camera shows. */
    public PBounds getVisibleBounds() {
        return getCamera().getViewBounds();
    }

    @Override
    public void resetView(boolean async) {

        // Layout and camera bounds are recomputed and invalidated first, so the centring below
        // uses the current full bounds of the layer.
        this.recalculateLayout();
        this.getCamera().invalidateFullBounds();
        this.getCamera().invalidateLayout();
        this.getCamera().invalidatePaint();

        // The scale goes back to 1.0 first, as scaling moves the view about its origin; centering is
        // instant (duration 0), so a reset always ends centered at 100% zoom.
        this.getCamera().setViewScale(1.0);
        HeadwayLogger.debug("CodemapWidget1:getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);");
        this.getCamera().animateViewToCenterBounds(this.getLayer().getGlobalFullBounds(), false, 0);

    }

    @Override
    protected String getElementTooltip(DiagramElement widget) {

        // The superclass tooltip takes priority; a custom one is built only when it is null and
        // the element's model object is a Cell.
        String tip = super.getElementTooltip(widget);

        try {

            if (tip != null || widget.getModelObject() == null || !(widget.getModelObject() instanceof com.miretra.foundation.layering.Cell))
                return tip;
            else {

                Cell cell = (com.miretra.foundation.layering.Cell) widget.getModelObject();

                // The excluded node's display name is followed by its tag and then a NEW or
                // previous-name marker, each on its own line. For example, a node named a<b> with
                // tag x gives "<html>a&lt;b&gt;<br>[x]".
                if (cell.getDefinition() instanceof ExcludeList && cell.getDefinition().getNode() != null) {

                    HiNode node = cell.getDefinition().getNode();

                    StringBuffer sb = new StringBuffer();

                    // Angle brackets are escaped because the tooltip is rendered as HTML.
                    sb.append(cell.getDefinition().getNode().getDisplayName(true).replace("<", "&lt;").replace(">", "&gt;"));

                    if (node.hasTag()) {
                        sb.append("<br>[");
                        sb.append(node.getTag().replace("<", "&lt;").replace(">", "&gt;"));
                        sb.append("]");
                    }

                    // A new node is marked NEW, and its previous name is then not shown.
                    if (node.isNew())
                        sb.append("<br>[THIS IS NEW]");
                    else if ((node.wasMoved(true) || node.wasRenamed(true))) {
                        sb.append("<br>[WAS ");
                        sb.append(node.getPreviousName(true).replace("<", "&lt;").replace(">", "&gt;"));
                        sb.append("]");
                    }

                    return "<html>" + sb.toString();

                } else if (cell.isVirtual() && cell.getKind().equals("Tangle")) {

                    String txt = cell.getName();
                    // Parentheses are stripped from the name, so a tangle named "(12)" reads
                    // "Tangle of 12".
                    txt = txt.replace("(", "").replace(")", "").replace("<", "&lt;").replace(">", "&gt;");

                    return "<html>Tangle of " + txt;

                } else if (
                        cell.isVirtual()
                                &&
                                (cell.getKind().equals("Cluster") || cell.getKind().equals("OrphanGroup") || cell.getKind().equals("Orphan"))
                ) {

                    String txt = cell.getName();
                    txt = txt.replace("(", "").replace(")", "").replace("<", "&lt;").replace(">", "&gt;");

                    // Kinds are tested in this order: OrphanGroup, Orphan, then Cluster without
                    // child groups (with or without tangles). A Cluster that has child groups
                    // reads "Group of".
                    if (cell.getKind().equals("OrphanGroup"))
                        return "<html>Disconnected group of " + txt + " items";
                    else if (cell.getKind().equals("Orphan"))
                        return "<html>Group of " + txt + " disconnected items (orphans)";
                    else if (
                            cell.getKind().equals("Cluster") && !cell.hasChildGroups(true)) {

                        if (cell.containsKind(true, "Tangle", false))
                            return "<html>Cohesive cluster of " + txt + " items including some tangles";
                        else
                            return "<html>Cohesive cluster of " + txt + " items";

                    } else
                        return "<html>Group of " + txt + " items";

                } else

                {

                    // Any other cell shows its escaped name.
                    String txt = cell.getName();
                    txt = txt.replace("<", "&lt;").replace(">", "&gt;");

                    return "<html>" + txt;
                }
            }

        } catch (Exception e) {
            //fall back to the default tooltip
            return tip;
        }

    }

    @Override
    public void centerOn(boolean b, LayeringItem item) {

        DiagramElement diagramElement;
        if (item != null)
            diagramElement = diagram.findElement(item);
        else
            diagramElement = null;

        if (diagramElement != null) {

            Rectangle2D rect = diagramElement.bounds;
            // An element without bounds but with an anchor gets a 10 by 10 box at the anchor, so
            // it can still be centred on.
            if (rect == null && diagramElement instanceof PositionedElement) {
                PositionedElement positioned = (PositionedElement) diagramElement;
                rect = new Rectangle(positioned.getAnchor().getLocation().x, positioned.getAnchor().getLocation().y, 10, 10);
            }

            if (rect != null) {

                // A final copy, so the deferred Runnable can use it.
                final Rectangle2D rect2 = rect.getBounds2D();

                this.getVisibleRect();
                this.getCamera().viewToLocal(
                        new PBounds(rect2)
                );

                //we delay the execution until pending UI events are processed
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The layout is recalculated inside the deferred task so the centring sees
                        // settled bounds; animationDuration comes from the superclass.
                        recalculateLayout();
                        getCamera().animateViewToCenterBounds(rect2, false, animationDuration);
                    }
                });
            }

        }

    }

    /**
     * Empty override, so no work is done after layout.
     */
    @Override
    protected void afterLayout() {
    }


    @Override
    protected LayeringItem commandExecuted(com.miretra.foundation.layering.LayeringEntry act, List selection) {

        // The command's nodes are mapped to their assignments in the current layering, which is
        // cast to RuntimeLayering. Null nodes and nodes without an assignment are skipped.
        ArrayList cells = act.getNodes();
        List targets = new ArrayList();

        if (cells.size() > 0) {
            for (Iterator<HiNode> iter = cells.iterator(); iter.hasNext(); ) {
                HiNode node = iter.next();
                if (node != null) {
                    Assignment details = ((RuntimeLayering) getLayering()).findAssignment(node);
                    if (details != null)
                        targets.add(details);
                }
            }
        }


        // After a LinkCellAction the targets, or the first selected cell, are selected and then
        // the selection is cleared. The map ends with nothing selected and has focus, but the
        // first target is still returned.
        if (act instanceof LinkCellAction) {
            if (targets.size() > 0)
                setSelection(targets, true);
            else {
                //there are no items yet!
                if (selection != null && selection.get(0) instanceof Cell)
                    targets.add((Assignment) selection.get(0));
                setSelection(targets, true);
            }

            //set selection to nothing, and focus
            setSelection(new ArrayList(), true);
            grabFocus();

        } else if (
                act instanceof ListDropCommand
                        ||
                        act instanceof FocusCommand
                        ||
                        act instanceof SelectCommand) {

            // A list drop also adds the first selected cell; for these three commands the
            // selection changes only when the command succeeded.
            if (act instanceof ListDropCommand) {
                if (selection != null && selection.get(0) instanceof Cell)
                    targets.add((Assignment) selection.get(0));
            }

            if (act.succeeded()) {
                setSelection(targets, true);
            }
            grabFocus();

        } else if (!act.succeeded()) {

            // On failure the first selected cell is added to targets but not selected. Collapse,
            // expand and delete then return null, while other failures return the first target.
            if (selection != null && selection.get(0) instanceof Cell)
                targets.add((Assignment) selection.get(0));

            grabFocus();

            if (act instanceof CollapseCommand || act instanceof ExpandCommand)
                return null;
            else if (act instanceof DeleteAction)
                return null;

        } else {
            // targets is created above and never null, so a successful command always selects its
            // targets.
            if (targets != null) {
                setSelection(targets, true);
                grabFocus();
            }
        }

        // The first target is returned as the primary item, or null when there are none.
        return targets.size() > 0 ? (LayeringItem) targets.get(0) : null;

    }

    @Override
    public Cell[] getSelectedCells() {

        // Elements that are not CellElements are removed from the returned list, and their cells
        // are collected. The result is null, not an empty array, when no cell is selected.
        List list = diagram.getElements(true, true);

        if (list == null || list.size() <= 0)
            return null;
        else {

            for (Iterator iter = list.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (!(element instanceof CellElement))
                    //only cell elements are accepted
                    iter.remove();
            }

            if (list.size() > 0) {
                //convert to array
                Cell[] cl = new Cell[list.size()];
                for (int i = 0; i < cl.length; i++) {
                    CellElement item = (CellElement) list.get(i);
                    cl[i] = item.getCell();
                }

                return cl;

            } else
                return null;

        }

    }

    @Override
    protected boolean dropCells(Point drop, Cell[] source, Grid target, boolean shifted) throws Exception {

        //get item dropped on
        DiagramElement elem = this.diagram.getElementAt(drop.x, drop.y);

        CellElement item = null;
        if (elem instanceof CellElement)
            item = (CellElement) elem;

        //we set the expected selection
        Cell[] selection = source;

        Cell drop_on = null;
        if (item != null) {
            drop_on = item.getCell();

            // Virtual cells are skipped by climbing to the first real ancestor. If every ancestor
            // is virtual, drop_on ends null and the drop counts as a drop on the canvas.
            while (drop_on != null && drop_on.isVirtual())
                drop_on = drop_on.getParent();

        }

        // A canvas drop with the cluster toggle selected returns false; without it, the cells are
        // moved with a null target.
        if (clusterToggle != null && clusterToggle.isSelected() && drop_on == null)
            //we ignore a move attempt onto the canvas
            return false;
        else if (selection != null) {

            MoveCommand act = null;

            if (drop_on != null) {
                // A drop onto a selected cell, or onto the direct parent of a selected cell,
                // returns false. For example, dragging A onto its own parent P is refused.
                if (isNotSelectedOrParent(selection, drop_on))
                    act = new MoveCommand(seaview, selection, drop_on);
                else
                    return false;

            } else
                act = new MoveCommand(seaview, selection, null);

            // The move runs only if prepare(true) succeeds, but true is returned either way, to
            // report that the drop was handled.
            if (act.prepare(true))
                act.getContext().getLayeringModel().execute(act);

            return true;

        } else
            return false;

    }

    /**
     * Compares by identity, and against each selected cell's direct parent only, not deeper
     * ancestors.
     */
    private boolean isNotSelectedOrParent(Cell[] selection, Cell drop_on) {

        for (int i = 0; i < selection.length; i++) {
            if (selection[i] == drop_on)
                return false;
        }

        for (int i = 0; i < selection.length; i++) {
            if (selection[i].getParent() == drop_on)
                return false;
        }

        return true;

    }

}
