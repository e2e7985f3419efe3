/*
 * Supplies the code map diagram's action handlers. They select closures over uses and used-by
 * dependencies, and toggle or set how the diagram's icon factory draws dependencies and names.
 * They also select group or tagged cells, open the child graph and actions windows, and export the
 * active code map transformations to a text file. The constructor creates the handlers once and
 * exposes them as public fields. Most handlers build their own descriptor through the inherited
 * context, while four take descriptors from the host's action registry. All of them work on the
 * diagram, properties panel and browser held by this manager.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.codemap.Codemap;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.pages.SimpleDiagramIconFactory;
import com.miretra.util.StreamUtil;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionResources;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.layering.view.DiagramActionManager;
import com.miretra.widgets.layering.view.DiagramViewPanel;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CodeMapActions2 extends DiagramActionManager {

    public final Browser browser;

    /**
     * A single chooser obtained under the "namemap-export" key and passed to each export.
     */
    private final RecentFileChooser fileChooser;

    /**
     * Handlers exposed to callers; childGraph and showActions may be null, as set in the
     * constructor.
     */
    public final DiagramActionManager.ActionHandler showOverrides,
                                                    selectGroups,
                                                    showAll,
                                                    compressHorizontal,
                                                    hideDependencies,
                                                    showOnSelected,
                                                    showOnMouseover,
                                                    underlineNew,
                                                    usesClosure,
                                                    exportTransforms, 
                                                    showInternal, 
                                                    childGraph,
                                                    usedByClosure,
                                                    compressVertical, 
                                                    showBetweenSelected,
                                                    selectTagged, 
                                                    highlightFeedback, 
                                                    showActions;

    /**
     * Windows opened by the show-child-graph and show-actions handlers; either may be null.
     */
    private final BaseWindowlet childGraphWindow; 
    private final BaseWindowlet actionsWindow;
    
    public CodeMapActions2(Browser browser,
                           LayeringDiagram diagram, 
                           DiagramViewPanel properties,
                           ActionResources context,
                           BaseWindowlet childGraphWindow,
                           BaseWindowlet actionsWindow) {
        super(diagram, properties, context);
        
        this.browser = browser;
        this.childGraphWindow = childGraphWindow;
        this.actionsWindow = actionsWindow;
        fileChooser = FileChooserFactory.getInstance().getChooser("namemap-export");
        
        usesClosure = new UsesClosureAction();
        usedByClosure = new UsedByClosureAction();

        showOverrides = new ShowOverridesAction();
        highlightFeedback = new HighlightFeedbackAction();    
        selectGroups = new ShowFeedbackAction();

        showAll = new ShowAllDependenciesAction();
        hideDependencies = new HideDependenciesAction();
        showOnSelected = new ShowOnSelectedAction();
        showBetweenSelected = new ShowBetweenSelectedAction();
        showOnMouseover = new ShowMouseoverAction();
        compressHorizontal = new CompressHorizontalAction();
        compressVertical = new CompressVerticalAction();
        underlineNew = new UnderlineNewAction();
        showInternal = new ShowInternalAction();

        // Registry-backed handlers use descriptors registered under fixed keys in the host's
        // action registry instead of creating their own through the context.
        ActionRegistry registry = (ActionRegistry)browser.getHost().getContext()
            .getActions();

        exportTransforms = new ExportTransformsAction(
                registry.getAction("codemap-export-xforms"));

        selectTagged = new SelectTaggedAction(
                registry.getAction("codemap-select-tagged"));

        // childGraph and showActions are both created only when childGraphWindow is non-null and
        // are null otherwise, so callers must check them before use.
        childGraph = childGraphWindow != null ?
        		new ShowChildGraphAction( 
                registry.getAction("codemap-show-child-graph")) : null;
        
        showActions = childGraphWindow != null ?
                new ShowActionsAction( 
                registry.getAction("codemap-show-actions")) : null;

    }
    

    /**
     * Runs the same walk as UsesClosureAction but along used-by edges, so the selection grows to
     * same-scope items that depend on the selected cells, directly or transitively.
     */
    public class UsedByClosureAction extends UsesClosureAction {

        public UsedByClosureAction() {
            super(CodeMapActions2.this.context.create(
                    "Used-by closure",
                    "select-closure.gif",
                    "Select all items within the same scope " +
                    "that the selected item is used by, directly or indirectly"));
        }

        /**
         * Follows the source of each used-by dependency. Children are consulted only when the cell
         * itself has no used-by edges. The scope compared against is always that of the cell being
         * expanded.
         */
        protected void collectUsed(Cell cell, List list) {

            if (list.contains(cell))
                return;

            list.add(cell);

            if (cell.getUsedByCount() > 0)
                for (int i = 0; i < cell.getUsedByCount(); i++) {
                    com.miretra.foundation.layering.Override dep = cell.getUsedBy(i);
                    // Reference comparison of scopes: only sources whose layer shares the exact
                    // scope object are followed.
                    if (dep.getSource().getLayer().getScope() == cell.getLayer()
                            .getScope())
                        collectUsed(dep.getSource(), list);
                }
            else if (cell.hasChildren())
                for (Cell cell1 : (List<Cell>) cell.getChildGrid()
                        .getCells(true))
                    for (int i = 0; i < cell1.getUsedByCount(); i++) {
                        com.miretra.foundation.layering.Override dep1 = cell1
                                .getUsedBy(i);
                        if (dep1.getSource().getLayer().getScope() == cell
                                .getLayer().getScope())
                            collectUsed(dep1.getSource(),
                                    list);
                    }
        }

    }
    
    /**
     * Selects the transitive closure of uses dependencies from the selected cells, keeping to
     * items in the same scope as each cell being expanded.
     */
    public class UsesClosureAction extends ActionHandler {

        public UsesClosureAction() {
            this(CodeMapActions2.this.context.create(
                    "Uses closure",
                    "select-closure.gif",
                    "Select all items within the same scope " +
                    "that the selected item uses, directly or indirectly"));
        }

        public UsesClosureAction(ActionDescriptor descriptor) {
            super(descriptor);
        }

        /**
         * Available as soon as one item is a Cell; a null array, an empty array or an array
         * without cells disables the action.
         */
        protected void refreshEnabled(LayeringItem[] items) {

            boolean found = false;

            if (items != null && items.length > 0)
                for (int i = 0; i < items.length && !found; i++)
                    if (items[i] instanceof Cell)
                        found = true;

            setAvailable(found);
        }

        /**
         * Non-cell selections are ignored. The closure list doubles as the visited set, so a cell
         * reached from two selected cells is added once.
         */
        public void perform(Action action) {

            List sel = diagram.getSelectedItems();
            if (sel != null && sel.size() > 0) {

                List closure = new ArrayList();

                for (Object anItem : sel) {
                    if (anItem instanceof Cell)
                        collectUsed((Cell)anItem, closure);
                }

                LayeringItem[] items = new LayeringItem[closure.size()];
                for (int i = 0; i < items.length; i++)
                    items[i] = (LayeringItem)closure.get(i);

                // All gathered cells, including the selected ones themselves, are handed to the
                // model in one select call.
                diagram.model.select(items, true, true, true);
            }

            // Repaints even when the selection was empty and nothing changed.
            diagram.repaint();
        }

        /**
         * Depth-first walk in which a cell already in the list stops the recursion, which keeps
         * dependency cycles finite. If A uses B, B uses C and C uses A, all in one scope, starting
         * at A yields [A, B, C], and the second visit to A returns at once. Because contains is a
         * linear scan, large closures cost quadratic time.
         */
        protected void collectUsed(Cell cell, List list) {

            if (list.contains(cell))
                return;

            list.add(cell);

            // Direct uses take priority. Only when the cell has none are the uses of its child
            // grid's cells followed, and then only their targets are added, not the children
            // themselves.
            if (cell.getUsesCount() > 0)
                for (Iterator iterator = cell.usesIterator(); iterator.hasNext();) {

                    com.miretra.foundation.layering.Override dependency = (com.miretra.foundation.layering.Override)iterator
                            .next();

                    if (dependency.getTarget().getLayer().getScope() == cell.getLayer()
                            .getScope()) {
                        collectUsed(dependency.getTarget(), list);
                    }
                }
            else if (cell.hasChildren())
                for (Cell cell1 : (List<Cell>) cell.getChildGrid()
                        .getCells(true))
                    for (Iterator iterator1 = cell1.usesIterator(); iterator1
                            .hasNext();) {

                        com.miretra.foundation.layering.Override dependency1 = (com.miretra.foundation.layering.Override)iterator1
                                .next();
                        if (dependency1.getTarget().getLayer().getScope() == cell
                                .getLayer().getScope())
                            collectUsed(dependency1.getTarget(),
                                    list);
                    }
        }
    }

    /**
     * Toggles underlining of new items, then refreshes the selection highlight instead of only
     * repainting.
     */
    public class UnderlineNewAction extends ActionHandler {

        public UnderlineNewAction() {
            super(CodeMapActions2.this.context.create("Underline new items"));
        }

        public void perform(Action action) {
            diagram.getIconFactory().setUnderlineNew(!diagram
                .getIconFactory().isUnderlineNew());

            diagram.highlightSelection();
        }
    }
    
    /**
     * Flips the mouseover setting each time it runs; the diagram is repainted to apply it.
     */
    public class ShowMouseoverAction extends ActionHandler {

        public ShowMouseoverAction() {
            super(CodeMapActions2.this.context
                .create("Show dependencies on mouseover"));
        }

        public void perform(Action action) {
            diagram.getIconFactory().setShowOnMouseover(
                !diagram.getIconFactory().isShowOnMouseover());
            diagram.repaint();

        }

    }

    /**
     * The four dependency-mode handlers each write a fixed value into one mode on the icon
     * factory, so choosing one replaces whichever was set before. Unlike the toggles, running one
     * again leaves the mode unchanged.
     */
    public class ShowBetweenSelectedAction extends ActionHandler {

        public ShowBetweenSelectedAction() {
            super(CodeMapActions2.this.context
                .create("Show dependencies between selected"));
        }

        public void perform(Action action) {
            diagram.getIconFactory().setDependencyMode(3);
            diagram.repaint();
        }

    }

    public class ShowOnSelectedAction extends ActionHandler {

        public ShowOnSelectedAction() {
            super(CodeMapActions2.this.context
                .create("Show dependencies on selected"));
        }

        public void perform(Action action) {
            diagram.getIconFactory().setDependencyMode(2);
            diagram.repaint();
        }

    }

    /**
     * Both compress toggles recompute the layout with refreshLayout(true) and refresh the
     * properties panel, rather than only repainting like the other toggles.
     */
    public class CompressVerticalAction extends ActionHandler {

        public CompressVerticalAction() {
            super(CodeMapActions2.this.context.create("Compress vertical"));
        }

        public void perform(Action action) {
            diagram.getIconFactory().setCompressVertical(
                !diagram.getIconFactory().isCompressVertical());

            diagram.refreshLayout(true);
            properties.refresh();
        }

    }

    public class CompressHorizontalAction extends ActionHandler {

        public CompressHorizontalAction() {
            super(CodeMapActions2.this.context
                .create("Compress horizontal (crop names)"));
        }

        public void perform(Action action) {
            diagram.getIconFactory().setCompressHorizontal(
                !diagram.getIconFactory().isCompressHorizontal());

            diagram.refreshLayout(true);
            properties.refresh();
        }

    }

    public class HideDependenciesAction extends ActionHandler {

        public HideDependenciesAction() {
            super(CodeMapActions2.this.context.create(
                    "Hide dependencies", "dependencies-none.gif"));
        }

        /**
         * Unlike the other mode handlers, this one calls refreshLayout(false) instead of a plain
         * repaint.
         */
        public void perform(Action action) {
            diagram.getIconFactory().setDependencyMode(0);
            diagram.refreshLayout(false);
        }

    }

    public class ShowAllDependenciesAction extends ActionHandler {

        public ShowAllDependenciesAction() {
            super(CodeMapActions2.this.context.create(
                    "Show all dependencies",
                    "all-dependencies.gif"));
        }

        public void perform(Action action) {
            diagram.getIconFactory().setDependencyMode(1);
            diagram.repaint();
        }

    }

    public class ShowFeedbackAction extends ActionHandler {

        public ShowFeedbackAction() {
            super(CodeMapActions2.this.context.create(
                    "Show feedback dependencies",
                    "feedback.gif",
                    "Always show feedback dependencies"));
        }

        /**
         * Focus is returned to the diagram after the toggle and repaint.
         */
        public void perform(Action action) {

            diagram.getIconFactory().setShowFeedback(
                !diagram.getIconFactory().isShowFeedback());

            diagram.repaint();
            diagram.grabFocus();
        }

    }
    
    public class HighlightFeedbackAction extends ActionHandler {

        public HighlightFeedbackAction() {
            super(CodeMapActions2.this.context
                .create("Highlight items with feedback (red box)"));
        }

        /**
         * The cast requires the diagram's icon factory to be a SimpleDiagramIconFactory; any other
         * factory throws ClassCastException here.
         */
        public void perform(Action action) {
            SimpleDiagramIconFactory factory = (SimpleDiagramIconFactory)diagram
                .getIconFactory();

            factory.setHighlightFeedback(!factory.isHighlightFeedback());

            diagram.highlightSelection();
        }

    }
    
    public class ShowOverridesAction extends ActionHandler {

        public ShowOverridesAction() {
            super(CodeMapActions2.this.context.create("Show overrides"));
        }

        public void perform(Action action) {
            diagram.getIconFactory().setShowOverrides(
                !diagram.getIconFactory().isShowOverrides());

            diagram.repaint();
        }

    }


    /**
     * Selects every shown group cell in the layering. Availability depends only on a layering
     * being loaded.
     */
    public class SelectGroupsAction extends ActionHandler {

        public SelectGroupsAction() {

            super(CodeMapActions2.this.context.create(
                "Select all groups",
                "select-partitions.gif"));
        }

        protected void refreshEnabled(LayeringItem[] items) {

            if (diagram.getLayering() != null)
                setAvailable(true);
            else
                setAvailable(false);
        }

        public void perform(Action action) {

            if (diagram.getLayering() != null) {

                ArrayList list = new ArrayList();

                for (Cell cell : (List<Cell>) diagram.getLayering()
                        .getAllCells())
                    if (cell.isGroup() && cell.isShown())
                        list.add(cell);

                // With no shown groups it returns before the repaint, leaving the current
                // selection as it was.
                if (list.size() == 0)
                    return;

                 LayeringItem[] items =
                 new LayeringItem[list.size()];

                 for (int i = 0; i < items.length; i++)
                 items[i] = (LayeringItem)list.get(i);

                 diagram.model.select(items, true, true, true);
            }

            diagram.repaint();
        }
    }


    /**
     * Selects shown, non-group, non-excluded cells whose node's state at index 2 is 1 or 3. Cells
     * without a node are skipped.
     */
    public class SelectTaggedAction extends ActionHandler {

        public SelectTaggedAction(ActionDescriptor descriptor)
        {
            super(descriptor);
        }


        /**
         * Availability depends only on a layering being loaded, not on the current selection.
         */
        protected void refreshEnabled(LayeringItem[] items)
        {
            if (diagram.getLayering() != null)
                setAvailable(true);
            else
                setAvailable(false);
        }

        public void perform(Action action) {

            if (diagram.getLayering() != null) {

                ArrayList list = new ArrayList();

                for (Cell cell : (List<Cell>) diagram.getLayering()
                        .getCellList(true, true)) {

                    if (!cell.isGroup() && cell.isShown() && !cell.isExcluded()) {
                        HiNode node = cell.getContent().getNode();
                        if (node != null) {
                            int pm = node.getState(2);
                            if (pm == 3 || pm == 1)
                                list.add(cell);
                        }
                    }
                }

                // With no matches the method returns before the repaint, and the existing
                // selection stays.
                if (list.size() == 0)
                    return;

                 LayeringItem[] items =
                 new LayeringItem[list.size()];

                 for (int i = 0; i < items.length; i++)
                 items[i] = (LayeringItem)list.get(i);

                 diagram.model.select(items, true, true, true);
            }

            diagram.repaint();
        }
        
    }
    
    
    public class ShowActionsAction extends ActionHandler {

        public ShowActionsAction(ActionDescriptor descriptor)
        {
            super(descriptor);
        }


        /**
         * Opens the actions dialog over the host frame only if it is not already visible, so
         * repeated invocations do not reopen it; with no window it does nothing.
         */
        public void perform(Action action) {

            if (actionsWindow != null) {

                if (!actionsWindow.isDialogVisible())
                	actionsWindow.showDialog(
                        browser.getHost().getWindow().getFrame());
            }
        }
        
    } 
    

    public class ShowChildGraphAction extends ActionHandler {

        public ShowChildGraphAction(ActionDescriptor descriptor)
        {
            super(descriptor);
        }


        /**
         * Same pattern as ShowActionsAction, for the child graph window.
         */
        public void perform(Action action) {

            if (childGraphWindow != null) {

                if (!childGraphWindow.isDialogVisible())
                    childGraphWindow.showDialog(
                        browser.getHost().getWindow().getFrame());
            }
        }
        
    }
    
    
    public class ShowInternalAction extends ActionHandler {

        public ShowInternalAction() {
            super(CodeMapActions2.this.context.create(
                    "Show internal dependencies only"));
        }

        public void perform(Action action) {
            diagram.getIconFactory().setInternalOnly(
                !diagram.getIconFactory().isInternalOnly());

            diagram.repaint();
        }

    }
    

    /**
     * Writes the active transformations' code map to a tab-separated text file chosen by the user.
     */
    public class ExportTransformsAction extends ActionHandler {

        public ExportTransformsAction(ActionDescriptor descriptor) {
            super(descriptor);
        }

        /**
         * Enabled only when a layering is shown, the host window is unlocked and the composition
         * has active transformations. The null check precedes isActive so a missing transformation
         * set is never dereferenced here.
         */
        protected void refreshEnabled(LayeringItem[] items) {
            setAvailable(diagram.getLayering() != null
                    && !browser.getHost().getWindow().isLocked()
                    && browser.getHost().getComposition().getTransformations() != null
                    && browser.getHost().getComposition().getTransformations().isActive());
        }

        /**
         * Exports only when the transformations are active and the code map has changes; otherwise
         * an information dialog reports that there is nothing to export.
         */
        public void perform(Action action) {

            // Okay?
            if (browser.getHost().getComposition().getTransformations().isActive() &&
                browser.getHost().getComposition().getTransformations().getCodemap().hasChanges())
                exportTo(browser.getHost().getWindow().getFrame(), fileChooser);
            else
                JOptionPane.showMessageDialog(browser.getHost().getWindow()
                        .getFrame(), "No changes detected, nothing to export.",
                        "Export transformations", JOptionPane.INFORMATION_MESSAGE);
        }

        /**
         * The dialog title counts the entries, for example "Export 12 transformations" for a code
         * map of size 12. A null file means the user cancelled, and nothing is written.
         */
        public void exportTo(final Component parent, RecentFileChooser chooser) {

            chooser.setSaveMode(true);

            // Choose file
            File file = chooser.chooseSaveFile(parent, "Export " +
                    browser.getHost().getComposition().getTransformations().getCodemap().size() +
                    " transformations");

            if (file != null) {
                try {
                    writeFile(file);
                } catch (final Exception ex) {
                    // Write failures are shown later on the event dispatch thread, with the
                    // exception's text after a blank line.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(parent,
                                    "Error writing file\n\n" + ex, "Export",
                                    JOptionPane.ERROR_MESSAGE, null);
                        }
                    });
                }
            }
        }

        /**
         * Each code map entry becomes one line: its from-pattern, a tab and its to-pattern, ended
         * by the platform line separator, so two entries give two lines. FileWriter replaces an
         * existing file and uses the platform default charset.
         */
        public void writeFile(File file) throws IOException {

            Codemap model = browser.getHost().getComposition().getTransformations().getCodemap();

            BufferedWriter out = null;

            try {

                out = new BufferedWriter(new FileWriter(file));

                char tab = '\t';

                for (int i = 0; i < model.size(); i++) {
                    out.write(model.get(i).getFromPattern() + tab +
                              model.get(i).getToPattern());
                    out.newLine();
                }

                out.flush();

            }
            finally {
                // Closes the writer even when a write fails; the IOException still propagates to
                // exportTo, which reports it.
                StreamUtil.closeQuietly(out);
            }
        }
    }
}
