/*
 * An abstract window that breaks a dependency relationship out into a BreakoutPanel with two trees
 * and a list. A navigation event is turned into a RelationBuilder, either taken from the event or
 * made by the subclass, and built in a ThreadTask held by a SingleSlot. Completion or failure
 * passes the result to a ModelUpdateThread registered with SwingTasks, which installs the
 * relationship and sets the frame title. Toolbar toggles choose the view mode and flattening to
 * the "module" scope, and save and restore keep both per frame in a DialogContext.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.Relationship;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.SelectionSet;
import com.miretra.seaview.browser.common.excludes.ExcludeFromProjectMenu;
import com.miretra.seaview.browser.common.relations.BreakoutController;
import com.miretra.seaview.browser.common.relations.BreakoutPanel;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.util.StreamUtil;
import com.miretra.util.slot.SingleSlot;
import com.miretra.util.slot.ThreadListener;
import com.miretra.util.slot.ThreadTask;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.widgets.ComponentMouseAdapter;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ToggleAction;
import com.miretra.widgets.clipboard.CopyMenuProvider;
import com.miretra.widgets.panels.ButtonModeGroup;
import com.miretra.widgets.panels.MessageOverlay;
import com.miretra.widgets.relations.RelationBuilder;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public abstract class DependencyBreakoutWindowlet extends BaseWindowlet implements ThreadListener, Observable {

    private final BreakoutPanel view;

    protected final BreakoutController controller;

    private final MessageOverlay contentPanel2;

    private final ButtonModeGroup viewToggles;

    private final NodeFilter moduleScope;

    private final ActionDescriptor flattenToggle;

    private final ToggleAction flattenAction;

    private String treeTitle = null;

    /**
     * Each startBuild hands its new resolve task to this slot.
     */
    private final SingleSlot taskRunner = new SingleSlot();

    public DependencyBreakoutWindowlet(Browser browser, Element options) {

        super(browser, options, true);

        this.view = new BreakoutPanel(this.browserContext);

        this.controller = this.view.getController();

        // Pressing the mouse in either tree or in the list refreshes the frame.
        ComponentMouseAdapter pressListener = new ComponentMouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {

                refreshFrame();
            }
        };

        pressListener.attach(this.controller.getTree((byte) 0));

        pressListener.attach(this.controller.getTree((byte) 1));

        pressListener.attach(this.view.getListPanel().getView());

        this.contentPanel2 = new MessageOverlay(this.isTreeLayout());

        this.contentPanel2.add(this.view.getPanel());

        // getSubtitle is abstract and is called from this constructor, so a subclass's version
        // runs before that subclass's own fields are initialised.
        this.treeTitle = this.getSubtitle();

        JToggleButton treeToggle = this.createToggleButton("tree.gif", "Show trees");

        JToggleButton listToggle = this.createToggleButton("list.gif", "Show list");

        this.viewToggles = new DependencyBreakoutWindowlet.ViewModeSelector(treeToggle, listToggle);

        this.moduleScope = this.browserContext.getContext().getProfile().getScopeFactory().getScope("module");

        String iconName = this.browserContext.getContext().getProfile().getSymbolicName() + "/flatten.png";

        // Fall back to the generic icon when the profile has no icon of its own
        try {

            // The stream is opened only to test that the profile's icon exists and is closed at
            // once. Any exception switches to the generic icon.
            StreamUtil.close(browserContext.getWindow().getResources().openStream("images/" + iconName));

        } catch (Exception ex) {

            iconName = "flatten.gif";
        }

        this.flattenToggle = this.browserContext.getWindow().getActionFactory().createToggle("Flatten", iconName, "Flatten trees");

        this.flattenAction = this.new FlattenActionHandler();

        this.flattenToggle.setHandler(this.flattenAction);

        this.toolBar.add(treeToggle);

        this.toolBar.add(listToggle);

        this.toolBar.add(Box.createHorizontalStrut(5));

        this.toolBar.add(this.browserContext.getWindow().getButtonFactory().createToggleButton(flattenToggle));

        // Starts the view empty, with the default title and an empty overlay message.
        this.onNew(null);

        this.view.addClickListener(new DependencyBreakoutWindowlet.TreeClickListener());

        this.providers.addMenuProvider(new CopyMenuProvider());

        this.providers.register(this.view.getListPanel().getTable());

        this.providers.register(this.view.getController().getTree((byte) 0));

        this.providers.register(this.view.getController().getTree((byte) 1));

        this.providers.addMenuProvider(new ExcludeFromProjectMenu(browser, this));

        // Adds menu entries for the controller's filter options to the registered providers.
        this.controller.new MenuBinding(this.providers).bind(this.controller.getOptions().getFilters());
    }

    private JToggleButton createToggleButton(String iconName, String tooltip) {

        JToggleButton result = new JToggleButton(this.browserContext.getWindow().getIconLoader().load(iconName).getIcon());

        result.setToolTipText(tooltip);

        return result;
    }

    protected abstract String getSubtitle();

    protected abstract boolean isTreeLayout();

    protected abstract boolean isFlattenedByDefault();

    protected abstract RelationBuilder createNavigationAction(NavigationEvent event);

    public Component getContent() {

        return this.contentPanel2;
    }

    public String getDefaultTitle() {

        return "Dependency breakout";
    }

    @Override
    protected void onChange(ModelGraph m) {

        // Any model change replaces the overlay message with the subtitle.
        this.contentPanel2.setMessage(this.treeTitle);
    }

    @Override
    protected void onLoad(ModelGraph m) {

        this.onNew(m);
    }

    @Override
    protected void onNew(ModelGraph m) {

        this.view.setRelationship((Relationship) null);

        this.setFrameTitle(this.getDefaultTitle());

        this.contentPanel2.setMessage("");

        // A new or loaded model discards the previous relationship and clears the controller's
        // trees and list.
        this.view.getController().clear();
    }

    @Override
    protected void repaintContent(ModelGraph sourceModel, BrowserEvent deltas) {

        // Structural changes rebuild the controller's contents; all other changes only refresh
        // them.
        if (deltas.isStructural()) {

            this.view.getController().rebuild();

        } else {

            this.view.getController().refresh();
        }

        // A failure here is logged at info level and not passed on, so a repaint never throws from
        // this point.
        try {

            this.view.getListPanel().getTable().updateUI();

        } catch (Exception ex) {

            HeadwayLogger.info("UI update failed in Dependency breakout.");
        }
    }

    /**
     * A RelationBuilder carried by the event is used directly; otherwise the subclass supplies
     * one. A null or empty builder starts no build: the view shows the event's Relationship if it
     * carries one, or null, which brings back the message and the default title.
     */
    public void navigated(NavigationEvent event) {

        RelationBuilder rb = null;

        if (event.getSupplemental() instanceof RelationBuilder) {

            rb = (RelationBuilder) event.getSupplemental();

        } else {

            rb = this.createNavigationAction(event);
        }

        if (rb == null || rb.isEmpty()) {

            Relationship relation = null;

            if (event.getSupplemental() instanceof Relationship) {

                relation = (Relationship) event.getSupplemental();
            }

            // Creating the thread registers it with SwingTasks, which runs it, so no reference
            // needs to be kept.
            this.new ModelUpdateThread(relation);

        } else {

            this.startBuild(rb);
        }
    }

    public HiNode getBreakoutRoot() {

        return this.view.getRootNode();
    }

    @Override
    public HiSelection getHiSelection() {

        // A selection of several list items is used first; otherwise the single selected item, if
        // any, is wrapped.
        List selected = this.view.getListPanel().getSelectedItems();

        if (selected != null && !selected.isEmpty()) {

            SelectionSet selection = new SelectionSet();

            selection.addAll(selected);

            return selection;

        } else {

            return SelectionSet.of(this.view.getListPanel().getSelectedItem());
        }
    }

    protected void startBuild(RelationBuilder ra) {

        this.taskRunner.setCurrent(this.new ActionResolveTask(ra));
    }

    public void threadStarted(ThreadTask task) {

    }

    /**
     * Only ActionResolveTask reports to this listener, because its constructor registers this
     * windowlet, so the cast holds. A null result clears the view just as a failure does.
     */
    public void threadCompleted(ThreadTask transientTask) {

        DependencyBreakoutWindowlet.ActionResolveTask actionResolveTask = (DependencyBreakoutWindowlet.ActionResolveTask) transientTask;

        this.new ModelUpdateThread(actionResolveTask.result);
    }

    public void threadFailed(ThreadTask task, Throwable exception) {

        HeadwayLogger.logStackTrace(exception);

        // After a failed build the stack trace is logged and the view is reset to no relationship.
        this.new ModelUpdateThread(null);
    }

    public void threadMessage(ThreadTask source, String message) {

    }

    public void threadCancelled(ThreadTask task) {

    }

    /**
     * Uses the end's label if it has one. Otherwise one node gives its path name, several give a
     * count (3 nodes give "Group (of 3)"), and none or null give "<any>".
     */
    private String describeEnd(Relationship m, byte end) {

        if (m.getLabelText(end) != null) {

            return m.getLabelText(end);

        } else {

            HiNode[] nodes = m.getNodes(end);

            if (nodes != null && nodes.length != 0) {

                return nodes.length == 1 ? nodes[0].getPathName(false) : "Group (of " + nodes.length + ")";

            } else {

                return "<any>";
            }
        }
    }

    public void save(DialogContext dc) {

        DialogContext sub = dc.child(this.getFrameId());

        sub.putInt("view", this.viewToggles.getMode());

        sub.putBoolean("flatten", this.flattenAction.isSelected());
    }

    public void restore(DialogContext dc) {

        DialogContext sub = dc.child(this.getFrameId());

        // Without saved settings the view mode is 3 and flattening follows the subclass default.
        this.viewToggles.setMode(sub.getInt("view", 3));

        this.flattenAction.setSelected(sub.getBoolean("flatten", this.isFlattenedByDefault()));
    }

    private class ActionResolveTask extends ThreadTask {

        final RelationBuilder action;

        Relationship result;

        ActionResolveTask(RelationBuilder a) {

            super(DependencyBreakoutWindowlet.this);

            this.action = a;
        }

        @Override
        public void execute() {

            // The built relationship is stored for threadCompleted to read.
            this.result = this.action.buildRelation();
        }
    }

    protected class ModelUpdateThread extends Thread {

        final Relationship model;

        public ModelUpdateThread(Relationship m) {

            this.model = m;

            this.setPriority(Thread.NORM_PRIORITY);

            // Scheduling is left to the task registry
            SwingTasks.register(this);
        }

        @Override
        public void run() {

            // Null hides the content behind the overlay message and restores the default title.
            // Otherwise the title reads like "Dependency breakout: X uses Y [1,234]", with the
            // total formatted in the default locale.
            DependencyBreakoutWindowlet.this.view.setRelationship(this.model);

            if (this.model == null) {

                DependencyBreakoutWindowlet.this.contentPanel2.showMessage();

                DependencyBreakoutWindowlet.this.setFrameTitle(DependencyBreakoutWindowlet.this.getDefaultTitle());

            } else {

                DependencyBreakoutWindowlet.this.contentPanel2.hideMessage();

                StringBuffer frameTitle = new StringBuffer();

                frameTitle.append(DependencyBreakoutWindowlet.this.getDefaultTitle());

                frameTitle.append(": ");

                frameTitle.append(DependencyBreakoutWindowlet.this.describeEnd(this.model, (byte) 0));

                frameTitle.append(" uses ");

                frameTitle.append(DependencyBreakoutWindowlet.this.describeEnd(this.model, (byte) 1));

                frameTitle.append(" [");

                frameTitle.append(NumberFormat.getInstance().format(this.model.getTotal()));

                frameTitle.append("]");

                DependencyBreakoutWindowlet.this.setFrameTitle(frameTitle.toString());
            }
        }
    }

    private class TreeClickListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {

            // Only a tree path's last component or a table cell, read through the model column so
            // that reordered columns still work, is taken as the clicked object.
            Object obj = null;

            try {

                if (e.getSource() instanceof JTree) {

                    TreePath path = ((JTree) e.getSource()).getPathForLocation(e.getX(), e.getY());

                    if (path != null) {

                        obj = path.getLastPathComponent();
                    }

                } else if (e.getSource() instanceof JTable) {

                    JTable dc = (JTable) e.getSource();

                    Point p = e.getPoint();

                    int row = dc.rowAtPoint(p);

                    int column = dc.columnAtPoint(p);

                    obj = dc.getValueAt(row, dc.convertColumnIndexToModel(column));
                }

            } catch (Exception ignored) {

            }

            if (obj != null) {

                // The clicked object is opened only if it converts to a HiNode, and the mouse
                // button decides how openObjectAt opens it.
                HiNode node = NodeConverter.toHiNode(obj);

                if (node != null) {

                    DependencyBreakoutWindowlet.this.openObjectAt(node, e.getButton());
                }
            }
        }
    }

    private class FlattenActionHandler extends ToggleAction {

        @Override
        public void onToggle(Action a, boolean isSelected) {

            // Selected means the "module" scope and unselected means no scope. If a relationship
            // is shown, it is passed through ModelUpdateThread again so that the view and title
            // are redrawn.
            NodeFilter nf = isSelected ? DependencyBreakoutWindowlet.this.moduleScope : null;

            DependencyBreakoutWindowlet.this.controller.setScope(nf, false);

            if (DependencyBreakoutWindowlet.this.controller.getRelationship() != null) {

                new DependencyBreakoutWindowlet.ModelUpdateThread(DependencyBreakoutWindowlet.this.controller.getRelationship());
            }
        }
    }

    private class ViewModeSelector extends ButtonModeGroup {

        ViewModeSelector(JToggleButton treeToggle, JToggleButton listToggle) {

            super(treeToggle, listToggle);
        }

        @Override
        protected void onModeChanged() {

            DependencyBreakoutWindowlet.this.view.setViewMode(this.getModeIndex());

            // Flattening is disabled while getMode() is 2.
            DependencyBreakoutWindowlet.this.flattenToggle.setEnabled(this.getMode() != 2);
        }

        /**
         * Maps the group's mode to the panel's view index: 1 becomes 0, 2 becomes 1, and any other
         * value, including the saved default 3, becomes 2.
         */
        private int getModeIndex() {

            switch (this.getMode()) {

                case 1:

                    return 0;

                case 2:

                    return 1;

                default:

                    return 2;
            }
        }
    }
}
