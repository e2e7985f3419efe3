/*
 * Builds the menu and toolbar handlers for a layering diagram and exposes each one as a public
 * final field of the manager. Every handler is an inner class that reads the enclosing manager's
 * diagram, view, resources or properties, and looks up its descriptor in the resources by a
 * display string, sometimes with an icon file name. Most editing handlers extend
 * OperationActionHandler: updateEnabled inspects the selected items to switch the action on or
 * off, and createOperation builds an edit object from the current selection or grid. Wrap and
 * unwrap instead check and apply their edit to the layering model themselves. The viewing handlers
 * set or flip a flag on the diagram's UI factory and then rebuild the layout, reapply highlighting
 * or repaint.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.edit.DeleteOverrideOp;
import com.miretra.foundation.layering.edit.WrapCellsOp;
import com.miretra.foundation.layering.edit.ExpandCollapseOp;
import com.miretra.foundation.layering.edit.AppendCellLabelsOp;
import com.miretra.foundation.layering.edit.SwapColorsAction;
import com.miretra.foundation.layering.edit.UnhideCellsAction;
import com.miretra.foundation.layering.edit.CellSet;
import com.miretra.foundation.layering.edit.UnwrapCellsAction;
import com.miretra.foundation.layering.edit.JoinChildLabelsOp;
import com.miretra.foundation.layering.edit.JoinLabelsAction;
import com.miretra.foundation.layering.edit.ScopedModelOp;
import com.miretra.foundation.layering.edit.DetachCellAction;
import com.miretra.foundation.layering.edit.CompoundOp;
import com.miretra.foundation.layering.edit.DeleteCellsOp;
import com.miretra.foundation.layering.edit.DeleteOp;
import com.miretra.foundation.layering.edit.FlushOp;
import com.miretra.foundation.layering.edit.ActivateHandleOp;
import com.miretra.foundation.layering.edit.RenameCellOp;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.OverrideTarget;

import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionResources;

import edu.umd.cs.piccolo.util.PAffineTransform;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Handler fields are built by field initializers, which Java runs after the superclass constructor
 * returns, so each inner constructor can already read the inherited context when it looks up its
 * descriptor.
 */
public class LayeringActions extends DiagramActionManager {

    public final DiagramActionManager.ActionHandler deleteCellAction = new DeleteCellAction();
    public final DiagramActionManager.ActionHandler renameCellAction = new RenameCellAction();
    public final DiagramActionManager.ActionHandler deleteOverrideAction = new DeleteOverrideAction();
    public final DiagramActionManager.ActionHandler deleteAction = new DeleteAction();
    public final DiagramActionManager.ActionHandler deleteContentsAction = new DeleteContentsAction();
    public final DiagramActionManager.ActionHandler appendCellAction = new AppendCellAction();
    public final DiagramActionManager.ActionHandler createOverrideAction = new CreateOverrideAction();
    public final DiagramActionManager.ActionHandler excludeFromDiagramAction = new ExcludeFromDiagramAction();
    public final DiagramActionManager.ActionHandler mergeToParentPatternAction = new MergeToParentPatternAction();
    public final DiagramActionManager.ActionHandler deriveOverrideAction = new DeriveOverrideAction();
    public final DiagramActionManager.ActionHandler undoAction = new UndoAction();
    public final DiagramActionManager.ActionHandler redoAction = new RedoAction();
    public final DiagramActionManager.ActionHandler wrapAction = new WrapAction();
    public final DiagramActionManager.ActionHandler unwrapAction = new UnwrapAction();
    public final DiagramActionManager.ActionHandler showOverridesAction = new ShowOverridesAction();
    public final DiagramActionManager.ActionHandler showViolationsAction = new ShowViolationsAction();
    public final DiagramActionManager.ActionHandler grayOutAction = new GrayOutAction();
    public final DiagramActionManager.ActionHandler showIconsAction = new ShowIconsAction();
    /**
     * Both fields are final but not initialized here; the constructor assigns them, after every
     * initialized handler field has been built.
     */
    public final DiagramActionManager.ActionHandler compressHorizontalAction;
    public final DiagramActionManager.ActionHandler compressVerticalAction;


    /**
     * The unqualified ActionHandler here is the inherited member type, the same type that the
     * other fields name as DiagramActionManager.ActionHandler.
     */
    public final ActionHandler showNamesAction = new ShowNamesAction();
    public final ActionHandler showPatternsAction = new ShowPatternsAction();

    public final DiagramActionManager.ActionHandler showAllDependenciesAction = new ShowAllDependenciesAction();
    public final DiagramActionManager.ActionHandler hideDependenciesAction = new HideDependenciesAction();
    public final DiagramActionManager.ActionHandler showSelectedDependenciesAction = new ShowSelectedDependenciesAction();
    public final DiagramActionManager.ActionHandler showMouseoverDependenciesAction = new ShowMouseoverDependenciesAction();


    public final DiagramActionManager.ActionHandler mergeContentsToPatternAction = new MergeContentsToPatternAction();

    public final DiagramActionManager.ActionHandler expandAction = new ExpandAction();
    public final DiagramActionManager.ActionHandler collapseAction = new CollapseAction();
    public final DiagramActionManager.ActionHandler collapseAllAction = new CollapseAllAction();
    public final DiagramActionManager.ActionHandler showExpandCollapseAction = new ShowExpandCollapseAction();

    public final DiagramActionManager.ActionHandler resetCellColorsAction = new ResetCellColorsAction();

    /**
     * Hands the diagram, view and resources to the superclass, then creates the two compress
     * handlers; all other handlers already exist by the time this body runs.
     */
    public LayeringActions(LayeringDiagram diagram, DiagramViewPanel diagramView, ActionResources context) {
        super(diagram, diagramView, context);

        compressHorizontalAction = new CompressHorizontalAction();
        compressVerticalAction = new CompressVerticalAction();


    }


    public class CompressHorizontalAction extends ActionHandler {

        public CompressHorizontalAction() {
            super(context.getDescriptor("Compress horizontal (crop names)"));
        }


        /**
         * Flips the UI factory's dragging flag, so a second call restores the first state, then
         * rebuilds the layout and schedules a properties refresh rather than refreshing the
         * diagram view.
         */
        @Override
        public void perform(Action action) {
            diagram.getUIFactory().setDragging(!diagram.getUIFactory().isDragging());
            diagram.refreshLayout(true);
            properties.refreshLater();
        }
    }

    public class CompressVerticalAction extends ActionHandler {

        public CompressVerticalAction() {
            super(context.getDescriptor("Compress vertical"));
        }


        /**
         * Same pattern as the horizontal handler, but the flag flipped is the UI factory's
         * highlighted flag.
         */
        @Override
        public void perform(Action action) {
            diagram.getUIFactory().setHighlighted(!diagram.getUIFactory().isHighlighted());
            diagram.refreshLayout(true);
            properties.refreshLater();
        }
    }
 

    public class ResetCellColorsAction extends OperationActionHandler {
        public ResetCellColorsAction() {
            super(context.getDescriptor("Reset cell colors"));
        }


        /**
         * Enabled when a grid is loaded and at least one selected item is a Cell; a null or empty
         * selection leaves it disabled.
         */
        @Override
        protected void updateEnabled(LayeringItem[] selected) {
            boolean isCellSelected = false;

            for (int i = 0; selected != null && i < selected.length; i++) {
                if (selected[i] instanceof Cell) {
                    isCellSelected = true;
                    break;
                }
            }

            setEnabled(diagram.getDiagram() != null && isCellSelected);
        }


        /**
         * The whole selection, including any items that are not cells, goes to SwapColorsAction.
         */
        @Override
        protected LayeringEntry createOperation() {
            List<LayeringItem> selected = diagram.getSelectedItems();
            return new SwapColorsAction(selected);
        }
    }


    /**
     * Expanding and collapsing cells
     */

    public class CollapseAllAction extends OperationActionHandler {
        public CollapseAllAction() {
            super(context.getDescriptor("Collapse all", "collapseall1.gif"));
        }


        /**
         * There is no updateEnabled override, so enablement comes from OperationActionHandler.
         * With a non-empty selection only the selected items are used; with a null or empty
         * selection every cell of the current grid is passed instead, which needs getDiagram() to
         * return a grid.
         */
        @Override
        protected LayeringEntry createOperation() {
            List selected = diagram.getSelectedItems();
            if (selected != null && selected.size() > 0) {
                return new UnhideCellsAction(selected);
            } else {
                return new UnhideCellsAction(diagram.getDiagram().getAllCells());
            }

        }


    }


    public class CollapseAction extends OperationActionHandler {
        public CollapseAction() {
            super(context.getDescriptor("Collapse", "collapse.gif"));
        }


        /**
         * Enabled as soon as one selected Cell gets the collapse label from
         * ExpandCollapseOp.labelFor with a null second argument; non-cells are skipped, and no
         * loaded-grid test is made. Example: for [item, cellA with the expand label, cellB with
         * the collapse label] the scan ends at cellB and enables the action.
         */
        @Override
        protected void updateEnabled(LayeringItem[] selected) {
            boolean b = false;

            for (int i = 0; selected != null && i < selected.length; i++) {
                if (selected[i] instanceof Cell && !b) {
                    b = ExpandCollapseOp.labelFor(((Cell) selected[i]), null).equals(ExpandCollapseOp.COLLAPSE_LABEL);
                    if (b) {
                        break;
                    }
                }
            }
            setEnabled(b);
        }


        /**
         * Builds the same operation type as CollapseAllAction, but from the selection only, with
         * no fallback to all cells.
         */
        @Override
        protected LayeringEntry createOperation() {
            List selected = diagram.getSelectedItems();
            return new UnhideCellsAction(selected);
        }


    }

    public class ExpandAction extends OperationActionHandler {
        public ExpandAction() {
            super(context.getDescriptor("Expand", "expand.gif"));
        }


        /**
         * Mirrors CollapseAction but matches EXPAND_LABEL, so a selection whose cells all carry
         * the collapse label leaves this one disabled.
         */
        @Override
        protected void updateEnabled(LayeringItem[] selected) {
            boolean b = false;
            for (int i = 0; selected != null && i < selected.length; i++) {
                if (selected[i] instanceof Cell && !b) {
                    b = ExpandCollapseOp.labelFor(((Cell) selected[i]), null).equals(ExpandCollapseOp.EXPAND_LABEL);
                    if (b) {
                        break;
                    }
                }

            }
            setEnabled(b);
        }


        /**
         * Returns a CellSet built from the selection rather than an ExpandCollapseOp.
         */
        @Override
        protected LayeringEntry createOperation() {
            return new CellSet(diagram.getSelectedItems());
        }


    }

    /**
     * Grouping/ungrouping
     */

    public class UnwrapAction extends ActionHandler {
        public UnwrapAction() {
            super(context.getDescriptor("Unwrap selected", "unwrap.gif"));
        }


        /**
         * Any non-empty selection enables it once a grid is loaded; whether the items can really
         * be unwrapped is only checked in perform.
         */
        @Override
        public void updateEnabled(LayeringItem[] selected) {
            boolean b = false;
            if ((selected != null && selected.length > 0)) {
                b = true;
            }
            setEnabled(diagram.getDiagram() != null && b);
        }


        @Override
        public void perform(Action action) {
            // If the constructor throws, its message is shown and op stays null, so nothing is
            // applied. Otherwise a null result from checkUnwrappable lets the edit go ahead, and
            // any other string is the reason shown in an information dialog.
            UnwrapCellsAction op = null;
            try {
                op = new UnwrapCellsAction(diagram.getSelectedItems());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(diagram, e.getMessage(), "Unwrap ...", JOptionPane.INFORMATION_MESSAGE);

            }


            if (op != null) {
                String s = op.checkUnwrappable();
                if (s == null) {
                    // Applied straight to getLayeringModel() inside perform, not returned through
                    // createOperation like the OperationActionHandler subclasses.
                    diagram.getDiagram().getLayeringModel().apply(op);
                } else {
                    JOptionPane.showMessageDialog(diagram, s, "Unwrap ...", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }


    public class WrapAction extends ActionHandler {
        public WrapAction() {
            super(context.getDescriptor("Wrap selected", "wrap.gif"));
        }


        /**
         * Same enabling rule as UnwrapAction: a loaded grid and a non-empty selection.
         */
        @Override
        public void updateEnabled(LayeringItem[] selected) {
            boolean b = false;
            if ((selected != null && selected.length > 0)) {
                b = true;
            }
            setEnabled(diagram.getDiagram() != null && b);
        }


        /**
         * Follows the UnwrapAction steps with validate as the check: a constructor exception or a
         * non-null validate result is shown in a dialog, and only a null result lets the layering
         * model apply the edit.
         */
        @Override
        public void perform(Action action) {
            WrapCellsOp op = null;
            try {
                op = new WrapCellsOp(diagram.getSelectedItems());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(diagram, e.getMessage(), "Wrap ...", JOptionPane.INFORMATION_MESSAGE);
            }
            if (op != null) {
                String s = op.validate();
                if (s == null) {
                    diagram.getDiagram().getLayeringModel().apply(op);
                } else {
                    JOptionPane.showMessageDialog(diagram, s, "Wrap ...", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }


    public class CreateOverrideAction extends ActionHandler {
        public CreateOverrideAction() {
            super(context.getDescriptor("Create override", "override-add.gif"));
        }


        /**
         * Ignores the selection argument and reads the diagram model's selected item instead; only
         * a ComponentNode there, together with a loaded grid, enables it.
         */
        @Override
        public void updateEnabled(LayeringItem[] selected) {
            boolean b = false;
            if ((diagram.getModel().getSelectedItem()) instanceof ComponentNode) {
                b = true;
            }
            setEnabled(diagram.getDiagram() != null && b);
        }


        /**
         * Repeats the ComponentNode check at call time, so a stale enabled state does nothing;
         * when it holds, the only effect is to set the model's highlighted flag, and no operation
         * is built.
         */
        @Override
        public void perform(Action action) {
            if (diagram.getModel().getSelectedItem() instanceof ComponentNode) {
                diagram.getModel().setHighlighted(true);
            }
        }
    }


    public class MergeContentsToPatternAction extends ExcludeFromDiagramAction {
        public MergeContentsToPatternAction() {
            super(context.getDescriptor("Merge contents to pattern"));
        }


        /**
         * Replaces the inherited test: a non-empty selection passes unless some item is an
         * OverrideTarget, or a Cell that is a pattern or is not deletable. The inherited
         * updateEnabled still adds the loaded-grid check. Example: [deletable non-pattern cell]
         * passes, [pattern cell] fails.
         */
        @Override
        protected boolean canApply(LayeringItem[] selected) {
            boolean b = false;
            if ((selected != null && selected.length > 0)) {
                b = true;
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i] instanceof OverrideTarget) {
                        b = false;
                        break;
                    }
                    if ((selected[i] instanceof Cell
                            && (((Cell) selected[i]).isPattern()
                            || !((Cell) selected[i]).isDeletable()))) {
                        b = false;
                        break;
                    }
                }
            }
            return b;
        }


        /**
         * Uses JoinChildLabelsOp on the selection in place of the inherited AppendCellLabelsOp.
         */
        @Override
        protected LayeringEntry createOperation() {
            return new JoinChildLabelsOp(diagram.getSelectedItems());
        }
    }


    public class MergeToParentPatternAction extends ExcludeFromDiagramAction {
        public MergeToParentPatternAction() {
            super(context.getDescriptor("Merge to parent pattern"));
        }


        /**
         * Starts from ExcludeFromDiagramAction's test, which returns true only for a non-null,
         * non-empty selection, so the loop below can index selected without a null check; it then
         * also rejects any EditTarget whose parent is null.
         */
        @Override
        protected boolean canApply(LayeringItem[] selected) {
            boolean b = super.canApply(selected);
            if (b) {
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i] instanceof EditTarget
                            && ((EditTarget) selected[i]).getParent() == null) {
                        b = false;
                        break;
                    }
                }
            }
            return b;
        }


        /**
         * Builds a JoinLabelsAction from the selection instead of the inherited operation.
         */
        @Override
        protected LayeringEntry createOperation() {
            return new JoinLabelsAction(diagram.getSelectedItems());
        }
    }


    public class ExcludeFromDiagramAction extends OperationActionHandler {
        /**
         * Supplies this action's own descriptor; the second constructor lets subclasses pass
         * theirs while keeping canApply and updateEnabled.
         */
        public ExcludeFromDiagramAction() {
            this(context.getDescriptor("Exclude from diagram"));
        }


        public ExcludeFromDiagramAction(ActionDescriptor d) {
            super(d);
        }


        /**
         * Shared enabling test that subclasses replace or extend. A null or empty selection fails;
         * otherwise every item must avoid three cases: being an OverrideTarget, being an
         * EditTarget whose isDeletable returns true, or being a pattern Cell. The first failing
         * item ends the scan.
         */
        protected boolean canApply(LayeringItem[] selected) {
            boolean b = false;
            if ((selected != null && selected.length > 0)) {
                b = true;
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i] instanceof OverrideTarget) {
                        b = false;
                        break;
                    }

                    if (selected[i] instanceof EditTarget
                            && ((EditTarget) selected[i]).isDeletable()) {
                        b = false;
                        break;
                    }

                    if (selected[i] instanceof Cell
                            && ((Cell) selected[i]).isPattern()) {
                        b = false;
                        break;
                    }
                }
            }
            return b;
        }


        /**
         * The loaded-grid check lives here, so subclasses only need to override canApply to change
         * the selection rule.
         */
        @Override
        public void updateEnabled(LayeringItem[] selected) {
            setEnabled(diagram.getDiagram() != null && canApply(selected));
        }


        /**
         * Wraps the selection in AppendCellLabelsOp.
         */
        @Override
        protected LayeringEntry createOperation() {
            return new AppendCellLabelsOp(diagram.getSelectedItems());
        }
    }

    public class AppendCellAction extends OperationActionHandler {
        public AppendCellAction() {
            super(context.getDescriptor("Append cell", "cell-new.gif"));
        }


        /**
         * Ignores the selection: the operation is built over the whole current grid.
         */
        @Override
        protected LayeringEntry createOperation() {
            return new ScopedModelOp(diagram.getDiagram());
        }


        /**
         * Enabled only for a loaded grid whose isLocked returns false; the selection plays no
         * part.
         */
        @Override
        protected void updateEnabled(LayeringItem[] selected) {
            setEnabled(diagram.getDiagram() != null && !diagram.getDiagram().isLocked());
        }
    }


    public class DeleteContentsAction extends OperationActionHandler {
        public DeleteContentsAction() {
            super(context.getDescriptor("Delete contents", "delete.gif"));
        }


        /**
         * Needs a non-empty selection with no OverrideTarget and no EditTarget that reports itself
         * not deletable; items of any other type do not block it.
         */
        @Override
        public void updateEnabled(LayeringItem[] selection) {
            boolean b = false;
            if ((selection != null && selection.length > 0)) {
                b = true;
                for (int i = 0; i < selection.length; i++) {
                    if (selection[i] instanceof OverrideTarget) {
                        b = false;
                        break;
                    }
                    if (selection[i] instanceof EditTarget
                            && !((EditTarget) selection[i]).isDeletable()) {
                        b = false;
                        break;
                    }
                }
            }

            setEnabled(diagram.getDiagram() != null && b);
        }


        @Override
        protected LayeringEntry createOperation() {
            // DetachCellAction receives the full selection list.
            return new DetachCellAction(diagram.getSelectedItems());
        }


    }


    public class DeriveOverrideAction extends OperationActionHandler {
        public DeriveOverrideAction() {
            super(context.getDescriptor("Derive override", "override-add.gif"));
        }


        /**
         * Enabled when at least one selected OverrideTarget reports isOverride true; the loop
         * keeps scanning after a match, which does not change the result. Example: [cell, target
         * with isOverride false, target with isOverride true] is enabled.
         */
        @Override
        public void updateEnabled(LayeringItem[] selection) {
            boolean b = false;
            for (int i = 0; selection != null && i < selection.length; i++) {
                if (selection[i] instanceof OverrideTarget
                        && ((OverrideTarget) selection[i]).isOverride()) {
                    b = true;
                }
            }
            setEnabled(diagram.getDiagram() != null && b);
        }


        @Override
        protected LayeringEntry createOperation() {
            // CompoundOp is built from the whole selection, including items that are not
            // overrides.
            return new CompoundOp(diagram.getSelectedItems());
        }
    }


    public class DeleteOverrideAction extends DeleteAction {
        public DeleteOverrideAction() {
            // Reuses only DeleteAction's descriptor constructor; both the enabling rule and the
            // operation are replaced below.
            super(context.getDescriptor("Delete override(s)", "override-delete.gif"));
        }


        /**
         * The reverse of DeriveOverrideAction's test: at least one selected OverrideTarget must
         * report isOverride false, and the first one found enables the action.
         */
        @Override
        public void updateEnabled(LayeringItem[] selection) {
            boolean b = false;
            for (int i = 0; selection != null && i < selection.length; i++) {
                if (selection[i] instanceof OverrideTarget
                        && !((OverrideTarget) selection[i]).isOverride()) {
                    b = true;
                    break;
                }
            }
            setEnabled(diagram.getDiagram() != null && b);
        }


        @Override
        protected LayeringEntry createOperation() {
            // DeleteOverrideOp takes the whole selection, not just the matching targets.
            return new DeleteOverrideOp(diagram.getSelectedItems());
        }
    }


    public class RenameCellAction extends OperationActionHandler {
        public RenameCellAction() {
            super(context.getDescriptor("Rename Cell", "rename.gif"));
            // Sets the Swing mnemonic key value directly on the handler's action once the
            // descriptor has been applied.
            super.getAction().putValue("MnemonicKey", 82);
        }


        /**
         * Enabled only for exactly one selected item that is an EditTarget, with a grid loaded;
         * createOperation depends on this when it casts the first selected item.
         */
        @Override
        public void updateEnabled(LayeringItem[] selection) {
            boolean b = false;
            if (selection != null && selection.length == 1 && selection[0] instanceof EditTarget) {
                b = true;
            }
            setEnabled(diagram.getDiagram() != null && b);
        }


        @Override
        protected LayeringEntry createOperation() {
            EditTarget cell = (EditTarget) diagram.getSelectedItems().get(0);
            CellNode node = diagram.getModel().getNode(cell);
            // place the in-place editor over the cell, in screen coordinates
            PAffineTransform viewTransform = diagram.getCamera().getViewTransform();
            // The node's bounds are rounded out to an integer Rectangle and then shifted by the
            // camera's translation only, with no view scaling. Example: bounds at (40, 10) and a
            // view translation of (100.7, 20) give a rectangle at (140, 30), because the cast
            // truncates 100.7 to 100.
            Rectangle rectangle = new Rectangle(node.getBounds().getBounds());
            rectangle.translate((int) viewTransform.getTranslateX(), (int) viewTransform.getTranslateY());
            // Only the top-left corner is converted to screen coordinates; the rectangle stays
            // relative to the host component, and both are passed to RenameCellOp.
            Point point = new Point(rectangle.x, rectangle.y);
            SwingUtilities.convertPointToScreen(point, diagram.getHostComponent());
            return new RenameCellOp(diagram.getHostComponent(), diagram.getDiagram(), cell, point, rectangle,
                    diagram.getUIFactory().getLabelFont(), diagram);
        }
    }


    public class DeleteCellAction extends DeleteAction {
        public DeleteCellAction() {
            super(context.getDescriptor("Delete cell(s)", "cell-delete.gif"));
        }


        /**
         * Enabled when at least one selected item is an EditTarget; other items may be mixed in,
         * and they are passed on to DeleteCellsOp as well.
         */
        @Override
        public void updateEnabled(LayeringItem[] selection) {
            boolean b = false;
            for (int i = 0; selection != null && i < selection.length; i++) {
                if (selection[i] instanceof EditTarget) {
                    b = true;
                    break;
                }
            }
            setEnabled(diagram.getDiagram() != null && b);
        }


        @Override
        protected LayeringEntry createOperation() {
            return new DeleteCellsOp(diagram.getSelectedItems());
        }
    }


    public class DeleteAction extends OperationActionHandler {
        public DeleteAction() {
            super(context.getDescriptor("Delete", "delete.gif"));
        }


        /**
         * Lets DeleteCellAction and DeleteOverrideAction supply their own descriptors.
         */
        public DeleteAction(ActionDescriptor d) {
            super(d);
        }


        /**
         * Any non-empty selection is accepted unless it holds an OverrideTarget whose isOverride
         * is true. Example: [cell, target with isOverride false] enables it, and adding a target
         * with isOverride true disables it.
         */
        @Override
        public void updateEnabled(LayeringItem[] selection) {
            boolean b = false;
            if ((selection != null && selection.length > 0)) {
                b = true;
                for (int i = 0; i < selection.length; i++) {
                    if (selection[i] instanceof OverrideTarget
                            && ((OverrideTarget) selection[i]).isOverride()) {
                        b = false;
                        break;
                    }
                }
            }
            setEnabled(diagram.getDiagram() != null && b);
        }


        @Override
        protected LayeringEntry createOperation() {
            // DeleteOp is built from the whole selection.
            return new DeleteOp(diagram.getSelectedItems());
        }
    }


    /**
     * Undo/redo
     */

    public class UndoAction extends OperationActionHandler {
        public UndoAction() {
            super(context.getDescriptor("Undo", "undo.gif"));
        }


        /**
         * Enablement follows the grid's canUndo and ignores the selection; with no grid loaded it
         * stays disabled.
         */
        @Override
        public void updateEnabled(LayeringItem[] selection) {
            boolean b = false;

            Grid dia = diagram.getDiagram();
            if (dia != null) b = dia.canUndo();

            setEnabled(b);
        }


        @Override
        protected LayeringEntry createOperation() {
            // Returns a FlushOp over the current grid as the undo handler's operation.
            return new FlushOp(diagram.getDiagram());
        }
    }

    public class RedoAction extends OperationActionHandler {
        public RedoAction() {
            super(context.getDescriptor("Redo", "redo.gif"));
        }


        /**
         * Same as UndoAction, but driven by canRedo.
         */
        @Override
        public void updateEnabled(LayeringItem[] selection) {
            boolean b = false;

            Grid dia = diagram.getDiagram();
            if (dia != null) b = dia.canRedo();

            setEnabled(b);
        }


        @Override
        protected LayeringEntry createOperation() {
            // Returns an ActivateHandleOp over the current grid.
            return new ActivateHandleOp(diagram.getDiagram());
        }
    }


    /**
     * Viewing
     */

    public class ShowMouseoverDependenciesAction extends ActionHandler {
        public ShowMouseoverDependenciesAction() {
            super(context.getDescriptor("Show dependencies on mouseover"));
        }


        @Override
        public void perform(Action action) {
            // Toggles the UI factory's collapsed flag, rebuilds the layout and refreshes the view;
            // calling it twice restores the previous state.
            diagram.getUIFactory().setCollapsed(!diagram.getUIFactory().isCollapsed());
            diagram.refreshLayout(true);
            diagramView.refresh(diagram);
        }
    }


    public class ShowSelectedDependenciesAction extends ActionHandler {
        public ShowSelectedDependenciesAction() {
            super(context.getDescriptor("Show dependencies on selected"));
        }


        @Override
        public void perform(Action action) {
            // Depth 2 is one of three fixed values, shared with HideDependenciesAction (0) and
            // ShowAllDependenciesAction (1), so whichever ran last decides the depth. Only
            // highlighting is recomputed here, not the layout.
            diagram.getUIFactory().setDepth(2);
            diagram.highlightSelection();
            diagramView.refresh(diagram);
        }
    }


    public class HideDependenciesAction extends ActionHandler {
        public HideDependenciesAction() {
            super(context.getDescriptor("Hide all dependencies"));
        }


        @Override
        public void perform(Action action) {
            // Sets depth 0, reapplies highlighting for the selection, then refreshes the view.
            diagram.getUIFactory().setDepth(0);
            diagram.highlightSelection();
            diagramView.refresh(diagram);
        }
    }

    public class ShowExpandCollapseAction extends ActionHandler {
        public ShowExpandCollapseAction() {
            super(context.getDescriptor("Show expand/collapse buttons"));
        }


        @Override
        public void perform(Action action) {
            // Flips the UI factory's enabled flag, which is separate from this handler's own
            // setEnabled, then rebuilds the layout and refreshes the view.
            diagram.getUIFactory().setEnabled(!diagram.getUIFactory().isEnabled());
            diagram.refreshLayout(true);
            diagramView.refresh(diagram);
        }
    }

    public class ShowAllDependenciesAction extends ActionHandler {
        public ShowAllDependenciesAction() {
            super(context.getDescriptor("Show all dependencies"));
        }


        @Override
        public void perform(Action action) {
            // Sets depth 1, then reapplies it through highlightSelection and a view refresh.
            diagram.getUIFactory().setDepth(1);
            diagram.highlightSelection();
            diagramView.refresh(diagram);
        }
    }


    public class ShowPatternsAction extends ActionHandler {
        public ShowPatternsAction() {
            super(context.getDescriptor("Show patterns"));
        }


        @Override
        public void perform(Action action) {
            // ShowPatternsAction and ShowNamesAction write the same showAll flag, false here and
            // true there, so they pick one of two modes instead of toggling.
            diagram.getUIFactory().setShowAll(false);
            diagram.refreshLayout(true);
            diagramView.refresh(diagram);
        }


    }


    public class ShowNamesAction extends ActionHandler {
        public ShowNamesAction() {
            super(context.getDescriptor("Show names"));
        }


        @Override
        public void perform(Action action) {
            // Sets showAll to true, the value ShowPatternsAction clears, and rebuilds the layout.
            diagram.getUIFactory().setShowAll(true);
            diagram.refreshLayout(true);
            diagramView.refresh(diagram);
        }
    }


    public class ShowIconsAction extends ActionHandler {
        public ShowIconsAction() {
            super(context.getDescriptor("Show icons where cells map to model containers"));
        }


        @Override
        public void perform(Action action) {
            // Toggles the selectable flag, then rebuilds the layout and refreshes the view.
            diagram.getUIFactory().setSelectable(!diagram.getUIFactory().isSelectable());
            diagram.refreshLayout(true);
            diagramView.refresh(diagram);
        }
    }


    public class GrayOutAction extends ActionHandler {
        public GrayOutAction() {
            super(context.getDescriptor("Gray-out unassociated cells"));
        }


        @Override
        public void perform(Action action) {
            // Toggles highlightLayers and only reapplies selection highlighting, with no layout
            // rebuild and no view refresh.
            diagram.getUIFactory().setHighlightLayers(!diagram.getUIFactory().isHighlightLayers());
            diagram.highlightSelection();
        }
    }


    public class ShowViolationsAction extends ActionHandler {
        public ShowViolationsAction() {
            super(context.getDescriptor("Show violations"));
        }


        @Override
        public void perform(Action action) {
            // Toggles showLabels and just repaints the diagram, with no layout rebuild.
            diagram.getUIFactory().setShowLabels(!diagram.getUIFactory().isShowLabels());
            diagram.repaint();
        }
    }


    public class ShowOverridesAction extends ActionHandler {
        public ShowOverridesAction() {
            super(context.getDescriptor("Show overrides"));
        }


        @Override
        public void perform(Action action) {
            // Toggles animated and repaints; like ShowViolationsAction, it does not rebuild the
            // layout.
            diagram.getUIFactory().setAnimated(!diagram.getUIFactory().isAnimated());
            diagram.repaint();
        }
    }


}
