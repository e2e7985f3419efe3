package com.miretra.foundation.restructuring.codemap;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.model.nodes.Extension;
import com.miretra.foundation.model.nodes.Folder;
import com.miretra.foundation.restructuring.ActionFactory;
import com.miretra.foundation.restructuring.ActionSet;
import com.miretra.foundation.restructuring.Checkpoint;
import com.miretra.foundation.restructuring.CompositeAction;
import com.miretra.foundation.restructuring.DeleteGroupAction;
import com.miretra.foundation.restructuring.HideNodeAction;
import com.miretra.foundation.restructuring.MoveNodeAction;
import com.miretra.foundation.restructuring.MoveNodesAction;
import com.miretra.foundation.restructuring.NameGenerator;
import com.miretra.foundation.restructuring.NodeMap;
import com.miretra.foundation.restructuring.Reversible;
import com.miretra.foundation.restructuring.RemoveNodeAction;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.UnhideAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobContext;
import com.miretra.util.xml.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class Codemap extends ActionSet {

    // codes for deciding which ops to list from this restructuring
    public static final int MODE_ALL = 0;
    public static final int MODE_LIST = 1;
    public static final int MODE_FILTER = 2;
    public static final int MODE_NONE = 3;

    protected String name;

    protected int listMode;
    protected String viewName;
    protected int appliedIndex = -1; // index of the last applied action
    protected Checkpoint startAction = null; // points to the checkpoint for state before this set is applied
    protected Checkpoint endAction = null; // points to the checkpoint for state after this set is applied
    protected List hides; // node refs for hidden items
    protected List filterActions = new ArrayList(); // contains all actions that filter
    protected int filterIndex = -1;

    public Codemap(String name) {
        this.name = name;
        listMode = MODE_ALL;
        viewName = "Codemap";
    }

    public Codemap(String name, String viewName) {
        this.name = name;
        this.listMode = MODE_ALL;
        this.viewName = viewName;
    }

    public Codemap(Element e) {
        super(e);
    }

    /**
     * Returns a copy of this set for the same view.
     */
    public Codemap copy(boolean flatten) {
        return copyNamed(flatten, viewName);
    }

    public Codemap copyNamed(boolean flatten, String name) {
        // The name passed in becomes the copy's view name, not its set name.
        Codemap copy = new Codemap(flatten ? "Flattened copy of " + this.name : "Copy of " + this.name);
        copy.version = version;
        copy.viewName = name;
        copy.modified = false;
        copy.listMode = listMode;

        List ops = getActionsFlat(flatten);
        for (int i = 0; i < ops.size(); i++) {
            RestructuringAction op = (RestructuringAction) ops.get(i);
            try {
                copy.addAction(ActionFactory.load(op.serialize(new Element("dummy"))));
            } catch (Exception e) {
                HeadwayLogger.severe("Error cloning action " + e.getMessage());
                HeadwayLogger.logStackTrace(e);
            }
        }
        // The copy treats every copied action as applied. Actions that fail to serialize or load
        // are skipped and logged, so the copy may hold fewer actions.
        copy.appliedIndex = copy.actions.size() - 1;

        if (hides != null) {
            for (int i = 0; i < hides.size(); i++) {
                if (copy.hides == null) copy.hides = new ArrayList();
                // The copy shares the NodeRef objects of this set's hides, not copies of them.
                copy.hides.add((NodeRef) hides.get(i));
            }
        }
        return copy;
    }

    /**
     * Used for compacting this set's operations into just the current set that
     * would realize this codemap's design.
     */
    public Codemap consolidatedCopy(ModelGraph graph) {
        Codemap copy = new Codemap("Consolidated copy of " + this.name);
        copy.version = version;
        copy.viewName = viewName;
        copy.modified = false;
        copy.listMode = listMode;

        // Structural ops come from the current model state rather than from the recorded history,
        // so undone and superseded steps disappear. Failed actions are skipped silently.
        List ops = buildOperations(graph);

        for (int i = 0; ops != null && i < ops.size(); i++) {
            RestructuringAction op = (RestructuringAction) ops.get(i);
            try {
                copy.addAction(ActionFactory.load(op.serialize(new Element("dummy"))));
            } catch (Exception e) {
            }
        }
        copy.appliedIndex = copy.actions.size() - 1;

        if (hides != null) {
            for (int i = 0; i < hides.size(); i++) {
                if (copy.hides == null) copy.hides = new ArrayList();
                copy.hides.add((NodeRef) hides.get(i));
            }
        }

        return copy;
    }

    /**
     * Drops undone actions and filters and marks the set as modified.
     */
    private boolean selected = false;

    /** A set is active while its actions are applied to the model. */
    public boolean isActive() {
        return modified;
    }

    /** True when this set is the active one and holds actions. */
    public boolean isCurrent() {
        return isActive() && !isEmpty();
    }

    public boolean isSelected() {
        return selected;
    }

    /** Which actions the set lists: one of the MODE_ constants. */
    public int getActionsType() {
        return listMode;
    }

    public void setActionsType(int mode) {
        listMode = mode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Releases the model lock held while the set changes the model. */
    protected void release(ModelGraph model) {
        model.metadata.release(model);
    }

    public void commit() {
        appliedIndex = trimTo(actions, appliedIndex);
        filterIndex = trimTo(filterActions, filterIndex);
        modified = true;
    }

    /**
     * Resets each action, keeps only the currently applied ones and clears
     * the 'modified' flag.
     */
    public void revert() {
        for (int i = 0; i < actions.size(); i++) {
            ((RestructuringAction) actions.get(i)).reset();
        }

        // getActions depends on modified and appliedIndex, so it is read before modified is
        // cleared below.
        actions = this.getActions();
        this.appliedIndex = getActions().size() - 1;
        filterIndex = trimTo(filterActions, filterIndex);
        modified = false; // set modified flag to false
    }

    /**
     * Sets the name and the flatten attributes as well as sub-actions.
     */
    @Override
    protected void load(Element e) {
        name = e.getAttributeValue("name");
        modified = e.getAttributeValue("active").toLowerCase().equals("true");
        if (e.getAttributeValue("list") != null) {
            listMode = (new Integer(e.getAttributeValue("list"))).intValue();
        }
        if (e.getAttributeValue("todo") != null) {
            inTransaction = e.getAttributeValue("todo").toLowerCase().equals("true");
        }
        viewName = e.getAttributeValue("hiview");

        if (e.getChild("hide") != null) {
            hides = new ArrayList();
            Iterator it = e.getChildren("hide").iterator();
            while (it.hasNext()) {
                hides.add(new NodeRef((Element) it.next(), "item"));
            }
        }

        // Own attributes are read before the superclass loads the sub-actions.
        super.load(e);
    }

    /**
     * Sets up all actions by calling setup() on each.
     */
    void setupActions() {
        for (Iterator it = actions.iterator(); it.hasNext();) {
            RestructuringAction op = (RestructuringAction) it.next();
            try {
                op.setup();
            } catch (Exception e1) {
                e1.printStackTrace();
                HeadwayLogger.info("[Warning] Failed to setup restructuring " + op.toString() + " (" + e1.getMessage() + ")");
            }
        }

        // setup may change the actions list, so the index is moved to its end afterwards.
        this.resetAppliedIndex(); // need to reflect the actions list changed
    }

    private boolean shared = false;

    /** A shared set hands its actions on to others as to-do items. */
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /** True once the set holds actions that give the model a layout of its own. */
    public boolean hasLayout() {
        return !getActions().isEmpty();
    }

    /** Removes the actions that no longer apply to the model. */
    public void removeObsoleteActions() {
        removeInapplicable();
    }

    /** Empties the set so that it can be filled from scratch. */
    public void reset() {
        clear();
        filterActions.clear();
        filterIndex = -1;
    }

    /** Points the applied index at the last action again, after actions were added. */
    public void refresh() {
        resetAppliedIndex();
    }

    /** True when the set holds actions or hidden items. */
    public boolean hasChanges() {
        return !isEmpty();
    }

    public int size() {
        return getActions().size();
    }

    public RestructuringAction get(int index) {
        return (RestructuringAction) getActions().get(index);
    }

    public Element toXml(boolean save) {
        return toElement(save);
    }

    /** The cut that a paste would insert, or null. */
    public RestructuringAction getPasteAction() {
        return canPaste() ? currentAction() : null;
    }

    public RestructuringAction getRedoFilterAction() {
        return getRedoFilter();
    }

    public RestructuringAction getUndoFilterAction() {
        return getUndoFilter();
    }

    public boolean canFilterToNext() {
        return canRedoFilter();
    }

    public boolean canFilterToPrevious() {
        return canUndoFilter();
    }

    public final void resetAppliedIndex() {
        this.appliedIndex = actions.size() - 1;
    }

    @Override
    public final Element toElement(boolean save) {
        Element e = super.toElement(save);
        e.setAttribute("name", name);
        if (viewName != null) e.setAttribute("hiview", viewName);
        e.setAttribute("active", Boolean.toString(modified));
        e.setAttribute("todo", Boolean.toString(inTransaction));
        e.setAttribute("list", "" + listMode);

        if (hides != null && hides.size() > 0) {
            Iterator it = hides.iterator();
            while (it.hasNext()) {
                Element hide = XmlUtil.addChild(e, "hide");
                ((NodeRef) it.next()).write("item", hide);
            }
        }

        return e;
    }

    public final void setListMode(int listMode) {
        this.listMode = listMode;
    }

    public final int getListMode() {
        return listMode;
    }

    /**
     * Clears the actions, resets the appliedIndex to -1 and drops the end checkpoint.
     */
    @Override
    public void clear() {
        super.clear();
        appliedIndex = -1;
        endAction = null;
    }

    /**
     * Removes the actions that are not applied.
     */
    public void removeInapplicable() {
        // Actions past appliedIndex are cut first; the loop then removes any remaining unapplied
        // ones, iterating over a copy to avoid changing the list it walks.
        appliedIndex = trimTo(actions, appliedIndex);

        List actionsCopy = new ArrayList(actions);
        for (int i = 0; i < actionsCopy.size(); i++) {
            if (!((RestructuringAction) actionsCopy.get(i)).isApplied()) {
                actions.remove(actionsCopy.get(i));
            }
        }
        appliedIndex = actions.size() - 1;
    }

    @Override
    public boolean isEmpty() {
        return getActions().size() == 0 && (hides == null || hides.size() == 0);
    }

    /**
     * Sets the starting checkpoint which is used to restore to the state
     * before the beginning of the set of ops.
     */
    public void setStartAction(Checkpoint startAction) {
        this.startAction = startAction;
    }

    public Checkpoint getStartAction() {
        return startAction;
    }

    /**
     * Sets the ending checkpoint.
     */
    public void setEndAction(Checkpoint endAction) {
        this.endAction = endAction;
    }

    public Checkpoint getEndAction() {
        return endAction;
    }

    public RestructuringAction currentAction() {
        if (getActions().size() > 0 && appliedIndex > -1) {
            return (RestructuringAction) actions.get(appliedIndex);
        }
        return null;
    }

    /**
     * Gets the list of actions which are applied.
     */
    @Override
    public List getActions() {
        return collectActions(MODE_ALL, false);
    }

    public List getActionsFlat(boolean flatten) {
        return collectActions(MODE_ALL, flatten);
    }

    public List getListedActions(boolean flatten) {
        return collectActions(listMode, flatten);
    }

    private List collectActions(int mode, boolean flatten) {
        List repset = new ArrayList();
        if (mode == MODE_NONE) {
            repset.clear();

        } else if (mode == MODE_LIST) {
            for (int i = 0; i < this.getNameMapCount(); i++) {
                repset.add(getNameMap(i));
            }

        } else if (mode == MODE_FILTER) {
            for (int i = 0; i < filterActions.size(); i++) {
                repset.add(filterActions.get(i));
            }

        } else { // MODE_ALL
            // A modified set lists only actions up to appliedIndex, hiding undone ones; an
            // unmodified set lists every action regardless of the index.
            if (isModified()) {
                // An index at or past the list end means the index and the list have diverged.
                if (appliedIndex >= actions.size()) throw new IllegalStateException("Set index is out of scope");
                for (int i = 0; i <= appliedIndex && i < actions.size(); i++) {
                    collectAction(repset, (RestructuringAction) actions.get(i), flatten, mode);
                }
            } else {
                for (int i = 0; i < actions.size(); i++) {
                    collectAction(repset, (RestructuringAction) actions.get(i), flatten, mode);
                }
            }
        }
        return repset;
    }

    // when flattening, composite actions are replaced by the actions they contain
    private void collectAction(List list, RestructuringAction op, boolean flatten, int mode) {
        // Flattening recurses into composite actions; an empty composite is kept itself so it is
        // not lost.
        if (flatten && op instanceof CompositeAction) {
            CompositeAction comp = (CompositeAction) op;
            if (comp.actions.actions.size() > 0) {
                for (int i = 0; i < comp.actions.actions.size(); i++) {
                    collectAction(list, (RestructuringAction) comp.actions.actions.get(i), flatten, mode);
                }
            } else {
                // Only MODE_ALL adds anything here; other modes collect without this method.
                if (mode == MODE_ALL) list.add(op);
            }
        } else {
            if (mode == MODE_ALL) list.add(op);
        }
    }

    public boolean matchesView(ModelGraph model) {
        if (viewName != null && !viewName.equals(model.metadata.getHiViewName())) return false;
        if (!model.isFlat()) return false;
        return true;
    }

    public String getViewName() {
        return viewName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Marks the actions before the given one as applied, or those after it
     * as not applied.
     */
    public void markApplied(RestructuringAction current, boolean applied) {
        if (applied) {
            for (int i = 0; i < actions.size(); i++) {
                RestructuringAction op = (RestructuringAction) actions.get(i);
                if (op.equals(current)) {
                    break;
                } else {
                    op.setApplied(true);
                }
            }
        } else {
            for (int i = actions.size() - 1; i >= 0; i--) {
                RestructuringAction op = (RestructuringAction) actions.get(i);
                if (op.equals(current)) {
                    break;
                } else {
                    op.setApplied(false);
                }
            }
        }
    }

    public boolean canPaste() {
        RestructuringAction op;
        if (currentAction() != null) {
            op = currentAction();
            if (op instanceof RemoveNodeAction) {
                // raw cut 
                return true;
            } else if (op instanceof DeleteGroupAction) {
                // group cut
                return true;
            }
        }
        return false;
    }

    public synchronized String paste(ModelGraph model, Checkpointer cp, HiNode parent) throws Exception {
        if (canPaste()) {
            RestructuringAction cut = currentAction();

            if (cut instanceof RemoveNodeAction) {
                // undo the cut...

                RemoveNodeAction op = (RemoveNodeAction) cut;
                // Pasting undoes the cut first; the node is then moved only when the target parent
                // differs, so pasting into the same parent leaves just the undo.
                String err = undo(model, cp);
                if (err == null) {
                    if (op.getNode().getParent() == parent) {
                        return null;
                    }

                    err = applyAndRecord(model, new MoveNodeAction(op.getNode(), parent), cp);
                    return err;
                }
                return "Can't undo the cut.";

            } else if (cut instanceof DeleteGroupAction) {
                // undo group cut.

                DeleteGroupAction op = (DeleteGroupAction) cut;
                String err = undo(model, cp);
                if (err == null) {
                    List nodes = new ArrayList();
                    List acts = op.getChildActions();
                    for (Iterator it = acts.iterator(); it.hasNext();) {
                        RestructuringAction act = (RestructuringAction) it.next();
                        if (act instanceof RemoveNodeAction) {
                            RemoveNodeAction remove = (RemoveNodeAction) act;
                            // Only removed nodes whose parent is not the target are moved; if none
                            // qualify, the undo alone completes the paste.
                            if (remove.getNode().getParent() != parent) {
                                nodes.add(remove.node);
                            }
                        }
                    }

                    if (nodes.size() == 0) {
                        // there is nothing to move
                        return null;
                    }

                    return applyAndRecord(model, new MoveNodesAction(nodes, parent), cp);
                }

                return "Can't undo the cut.";
            }

            return "Don't know how to paste: " + cut.toString();
        }

        return "Nothing to paste";
    }

    /*
     * Methods for supporting multiple-undo and redo.
     */

    public boolean canRedo() {
        return actions.size() > 0 && appliedIndex < actions.size() - 1;
    }

    public RestructuringAction getRedoAction() {
        if (canRedo()) {
            return (RestructuringAction) actions.get(appliedIndex + 1);
        }
        return null;
    }

    /**
     * Re-applies the op which is one index up from the current one.
     */
    public synchronized String redo(ModelGraph model, Checkpointer cp) throws Exception {
        try {
            // Callers should check canRedo first; with nothing to redo, get(appliedIndex + 1)
            // throws IndexOutOfBoundsException.
            RestructuringAction op = (RestructuringAction) actions.get(appliedIndex + 1);
            if (actions.contains(op)) {
                if (!op.isApplied()) { // was not applied before, so do it
    
                    String err = applyAction(model, op, true, false, cp, true);
                    if (err != null) {
                        return err;
                    }
    
                    appliedIndex++;
                    op = currentAction();
                    if (op != null) {
                        // Reuses an existing checkpoint; a new one is created only when the
                        // now-current action has none, and it becomes the end checkpoint.
                        if (op.getCheckpoint() == null) { // prevents re-checkpointing if the action already has one
                            op.setCheckpoint(cp.createCheckpoint(model, null)); // re-checkpoint
                        }
                        setEndAction(op.getCheckpoint());
                    } else {
                        setEndAction(null);
                    }
                } else {
                    return "Operation already applied, so cannot redo op " + op;
                }
            } else {
                return "Operation not contained, so cannot redo op " + op;
            }

            return null;
            
        } finally {
            release(model);
        }
    }

    // filters work the same way: get the current filter action and apply or undo it.

    public boolean canRedoFilter() {
        return filterActions.size() > 0 && filterIndex < filterActions.size() - 1;
    }

    public RestructuringAction getRedoFilter() {
        if (canRedoFilter()) {
            return (RestructuringAction) filterActions.get(filterIndex + 1);
        }
        return null;
    }

    public synchronized String redoFilter(ModelGraph model, Checkpointer cp) throws Exception {
        try {
            RestructuringAction op = (RestructuringAction) filterActions.get(filterIndex + 1);
    
            if (filterActions.contains(op)) {
                if (!op.isApplied()) { // was not applied before, so do it
                    
                    String err = applyAction(model, op, true, false, cp, true);
                    if (err != null) return err;
                    
                    filterIndex++;
                    // Redoing a filter drops any undone structural actions, as in applyAction.
                    appliedIndex = trimTo(actions, appliedIndex);
                    this.hides = collectHidden(model.root, new ArrayList());
                    return null;
                    
                } else {
                    return "Operation already applied, so cannot redo filter " + op;
                }
            } else {
                return "Operation not contained, so cannot redo filter " + op;
            }
        } finally {
            release(model);
        }
    }

    public boolean canUndo() {
        return actions.size() > 0 && appliedIndex > -1;
    }

    public RestructuringAction getUndoAction() {
        if (canUndo()) {
            return (RestructuringAction) actions.get(appliedIndex);
        }
        return null;
    }

    public synchronized String undo(ModelGraph model, Checkpointer cp) throws Exception {
        try {
            // Callers should check canUndo first; with appliedIndex -1 the get call throws.
            RestructuringAction op = (RestructuringAction) actions.get(appliedIndex);
            if (actions.contains(op)) {
                if (op.isApplied()) {

                    String err = applyAction(model, op, false, false, null, true);
                    if (err != null) return err;

                    // appliedIndex moves back only after a successful rollback; on error the index
                    // and list stay unchanged.
                    appliedIndex--;
                    op = currentAction();
                    if (op != null) {
                        if (op.getCheckpoint() == null) { // prevents re-checkpointing if the action already has one
                            op.setCheckpoint(cp.createCheckpoint(model, null)); // re-checkpoint
                        }
                        this.setEndAction(op.getCheckpoint());
                    } else {
                        this.setEndAction(null);
                    }
                } else {
                    // remove the action, it is not 'done'
                    actions.remove(op);
                    appliedIndex--;
                    return null;
                }
            } else {
                return "Operation not contained, so cannot undo op " + op;
            }

            return null;
        } finally {
            release(model);
        }
    }

    public boolean canUndoFilter() {
        return filterActions.size() > 0 && filterIndex > -1;
    }

    public RestructuringAction getUndoFilter() {
        if (canUndoFilter()) {
            return (RestructuringAction) filterActions.get(filterIndex);
        }
        return null;
    }

    public synchronized String undoFilter(ModelGraph model) throws Exception {
        try {
            RestructuringAction op = (RestructuringAction) filterActions.get(filterIndex);
    
            if (filterActions.contains(op)) {
                if (op.isApplied()) {
                    
                    String err = applyAction(model, op, false, false, null, true);
                    if (err != null) return err;
                    
                    filterIndex--;
                    this.hides = collectHidden(model.root, new ArrayList());
                    return null;
    
                } else {
                    // remove the action, it is not 'done'
                    filterActions.remove(op);
                    filterIndex--;
                    return null;
                }
            } else {
                return "Operation not contained, so cannot undo filter " + op;
            }
        } finally {
            release(model);
        }
    }

    public synchronized String applyAndRecord(ModelGraph model, RestructuringAction op, Checkpointer cp) throws Exception {
        if (!actions.contains(op)) {
            if (!op.isApplied()) {
                // performs the action and records it in this set
                String err = applyAction(model, op, true, true, cp, true);
                if (err != null) return err;

                // checkpoint if applicable
                if (op.getCheckpoint() == null && cp != null && op.isRecordable()) {
                    op.setCheckpoint(cp.createCheckpoint(model, null));
                }

                if (op.getCheckpoint() != null) {
                    setEndAction(op.getCheckpoint());
                }

                return null;
            } else {
                // operation already applied, so cannot append
                return "Operation already applied, so cannot add op " + op;
            }
        } else {
            return "Operation already contained, so cannot add op " + op;
        }
    }

    /**
     * Performs or undoes the action on the model and, if asked, records it in
     * the action or filter lists.
     */
    private String applyAction(ModelGraph model, RestructuringAction op, boolean doNotUndo, boolean addToList,
            Checkpointer cp, boolean releaseLock) throws Exception {
        try {
            // Applying to another hiview or to a non-flat model is refused; a set with no view
            // name adopts the view of the first model it is applied to.
            if (!matchesView(model)) return "Action created in the " + viewName + " view. Cannot apply to " + model.metadata.getHiViewName() + ".";
            if (viewName == null) {
                viewName = model.metadata.getHiViewName();
            }

            model.resetCurrent();
            if (doNotUndo) { // means that the operation is performed
                if (op.isApplied()) {
                    // do nothing if the operation has already been done

                } else {
                    if (cp != null) {
                        // The start checkpoint is captured only once, before the first action of
                        // an empty set and while no start checkpoint exists, so it holds the model
                        // state before any restructuring.
                        if (actions.size() == 0 && cp.isEnabled() && this.startAction == null) {
                            this.setStartAction(cp.createCheckpoint(model, null));
                        }
                    }

                    long time = System.currentTimeMillis();

                    String err = op.perform(model, getVersion());

                    // Both operands are long, so the division is integer and whole seconds are
                    // logged; 1500 ms shows as 1.0.
                    float timetaken = (System.currentTimeMillis() - time) / 1000;
                    HeadwayLogger.info("Finished \"" + op.description + "\" in " + timetaken + " seconds");

                    // need to calculate the 'sequence' of the op for the checkpoint
                    List currentOps = getActions();
                    // Sequence is 1-based: an op already listed at index 2 gets 3, a new op after
                    // 4 listed actions gets 5. It is computed before the op is added to the list.
                    int sequence = ((currentOps.contains(op)) ? currentOps.indexOf(op) : currentOps.size()) + 1;

                    // checkpoint interval grows with the number of actions
                    if (cp != null) {
                        int listedActions = actions.size();

                        // The checkpoint interval widens as the list grows: up to 20 actions every
                        // op, 21 to 39 every second op, and from 40 on size/20, e.g. 60 actions
                        // checkpoint every third op.
                        if (listedActions <= 20) cp.setInterval(1);
                        else if (listedActions > 20 && listedActions < 40) cp.setInterval(2);
                        else cp.setInterval(listedActions / 20);
                    }

                    // A checkpoint is taken only when the sequence is a multiple of the interval;
                    // every other performed op has its checkpoint cleared so stale state is not
                    // reused.
                    if (op.isRecordable() && cp != null && cp.isEnabled() && cp.getInterval() > 0 && sequence % cp.getInterval() == 0) {
                        // check to see if a checkpoint is required
                        op.setCheckpoint(cp.createCheckpoint(model, null));

                    } else {
                        op.setCheckpoint((Checkpoint) null);
                    }

                    // collect the hidden items again in case an operation hid or unhid something and 
                    // the hides need to be updated to reflect the correct state.
                    if (addToList && op instanceof Reversible) {
                        hides = collectHidden(model.root, new ArrayList());
                    }

                    if (err == null) {
                        // The tree is refreshed only when this call owns the lock; batch callers
                        // refresh once at the end.
                        if (releaseLock) model.root.refresh();

                        if (addToList) { // current semantics of this set
                            if (op.isRecordable()) {
                                // trim the undone actions before adding
                                int invalidCount = actions.size() - 1 - appliedIndex;
                                for (int i = 0; i < invalidCount; i++) {
                                    // remove the previous invalids
                                    actions.remove((actions.size() - 1));
                                }
                                actions.add(op);
                                appliedIndex = actions.size() - 1;
                                filterIndex = trimTo(filterActions, filterIndex);
                                
                            } else if (addToList && op instanceof UnhideAction) {
                                // clear filter actions if an unhide op is performed
                                filterActions.clear();
                                filterIndex = -1;
                                
                            } else if (addToList && op instanceof Reversible) {
                                // if it was a filter operation, trim or add to pre-existing list
                                int invalidCount = filterActions.size() - 1 - filterIndex;
                                for (int i = 0; i < invalidCount; i++) {
                                    // remove the previous invalids
                                    filterActions.remove((filterActions.size() - 1));
                                }
                                filterActions.add(op);
                                filterIndex = filterActions.size() - 1;
                                // Adding a filter discards undone structural actions, and adding a
                                // structural action discards undone filters, so the two histories
                                // never hold a redo tail past a change in the other.
                                appliedIndex = trimTo(actions, appliedIndex);
                            }
                        }
                    }

                    return err;
                }
            } else { // do we undo
                if (op.isApplied()) {
                    String err = op.rollback(this.getVersion(), false);
                    model.root.refresh();

                    if (err != null) {
                        return err;
                    }
                }
            }

            return null;
        } finally {
            if (releaseLock) release(model);
        }
    }

    private int trimTo(List list, int dest) {
        // trim counts the entries past dest; e.g. size 5 and dest 2 gives trim 2, leaving 3
        // entries and returning 2. A dest at or above size-1 removes nothing, so the result is
        // always size-1 and -1 for an empty list.
        int trim = list.size() - 1 - dest;
        for (int i = 0; i < trim; i++) {
            list.remove(list.size() - 1);
        }
        return list.size() - 1;
    }

    /**
     * Used to collect all the nodes that are currently hidden.
     */
    private List collectHidden(HiNode rootNode, List acc) {
        List group;

        if (rootNode.hasHidden()) { // check to see if any are hidden
            group = rootNode.getHidden();

            for (Iterator it = group.iterator(); it.hasNext();) {
                acc.add(new NodeRef((HiNode) it.next()));
            }
            for (Iterator it = group.iterator(); it.hasNext();) {
                acc = collectHidden((HiNode) it.next(), acc);
            }
        }

        group = rootNode.getChildren();
        for (Iterator it = group.iterator(); it.hasNext();) {
            acc = collectHidden((HiNode) it.next(), acc);
        }
        return acc;
    }

    public void apply(ModelGraph model, Checkpointer cp, JobContext mon) {
        applyWithStructural(model, cp, mon, null);
    }

    /**
     * Applies the actions and the hides of this set to the model, followed by
     * the given structural actions.
     */
    /** Applies the set as apply does, without taking checkpoints. */
    public void apply(ModelGraph model, TangleAnalyser analyser, JobContext mon) {
        apply(model, (Checkpointer) null, mon);
    }

    /** Restructures the model by applying this set to it; the same as apply. */
    public void restructure(ModelGraph model, TangleAnalyser analyser, JobContext mon) {
        apply(model, analyser, mon);
    }

    /** A report of every action of the set, then the tangle analysis of the model. */
    public String exportAll(ModelGraph model, TangleAnalyser analyser) {
        return report(model, analyser, getActions());
    }

    /** A report of the given action only, then the tangle analysis of the model. */
    public String exportFiltered(ModelGraph model, RestructuringAction action, TangleAnalyser analyser) {
        List only = new ArrayList();
        if (action != null) {
            only.add(action);
        }
        return report(model, analyser, only);
    }

    /** The number of actions and the tangle analysis of the model. */
    public String exportSummary(ModelGraph model, TangleAnalyser analyser) {
        return report(model, analyser, new ArrayList());
    }

    /** Every action of the set, one a line, without analysis. */
    public String exportDetails(ModelGraph model) {
        return report(model, null, getActions());
    }

    /** The actions on nodes at or under the start node, then the tangle analysis of the model. */
    public String exportFrom(ModelGraph model, TangleAnalyser analyser, HiNode start) {
        List under = new ArrayList();
        for (Iterator it = getActions().iterator(); it.hasNext();) {
            RestructuringAction op = (RestructuringAction) it.next();
            for (HiNode n = op.getNode(); n != null; n = n.getParent()) {
                if (n == start) {
                    under.add(op);
                    break;
                }
            }
        }
        return report(model, analyser, under);
    }

    /** The report the list mode of the set asks for. */
    public String exportDefault(ModelGraph model, TangleAnalyser analyser) {
        switch (listMode) {
        case MODE_LIST:
            return exportDetails(model);
        case MODE_NONE:
            return exportSummary(model, analyser);
        default:
            return exportAll(model, analyser);
        }
    }

    private String report(ModelGraph model, TangleAnalyser analyser, List ops) {
        StringBuffer b = new StringBuffer();
        b.append(getName()).append(": ").append(getActions().size()).append(" action(s)\n");
        for (Iterator it = ops.iterator(); it.hasNext();) {
            b.append(it.next()).append("\n");
        }
        if (analyser != null) {
            analyser.analyse(model, b);
        }
        return b.toString();
    }

    public void applyWithStructural(ModelGraph model, Checkpointer cp, JobContext mon, List structural) {
        try {
            // All actions are reset to not executed before the view check, so a mismatched view
            // leaves them reset but not applied.
            if (actions != null && actions.size() > 0) {
                for (Iterator it = actions.iterator(); it.hasNext();) {
                    RestructuringAction op = (RestructuringAction) it.next();
                    op.setExecuted(false);
                }

                if (this.viewName == null) {
                    return;
                }
                if (!matchesView(model)) {
                    return;
                }

                if (cp != null && cp.isEnabled()) {
                    // Replaying always replaces the start checkpoint with the model state before
                    // replay.
                    this.setStartAction(cp.createCheckpoint(model, null));
                }
                String msg1 = "Applying " + getActions().size() + " action(s)";
                Job job = (mon != null) ? new Job(mon, msg1, getActions().size()) : null;
                if (job != null) {
                    mon.start(job);
                }

                // iterate amongst list of actions and perform if applicable
                for (Iterator it = actions.iterator(); it.hasNext();) {
                    RestructuringAction op = (RestructuringAction) it.next();

                    try {
                        if (op.getSetupData() != null) { // was not previously setup
                            op.setup(); // re-setup the associations
                        }

                        // Replays pass addToList false so the action list is not changed while it
                        // is iterated, and releaseLock false so release happens once in finally.
                        String err = applyAction(model, op, op.shouldPerform(), false, cp, false);
                        if (err != null) {
                            HeadwayLogger.info("[Warning] Failed to apply " + op + " (" + err + ")");
                        }
                    } catch (Exception e) {
                        HeadwayLogger.info("[Warning] Failed to prepare/apply " + op);
                        HeadwayLogger.logStackTrace(e);
                    }

                    if (job != null) {
                        mon.step(job, true);
                        if (mon.isCancelled()) {
                            break;
                        }
                    }
                }

                RestructuringAction op2 = currentAction();
                if (op2 != null) {
                    if (op2.getCheckpoint() == null && cp != null) { // prevents re-checkpointing if the action already has one
                        op2.setCheckpoint(cp.createCheckpoint(model, null)); // re-checkpoint
                    }
                    this.setEndAction(op2.getCheckpoint());
                } else {
                    this.setEndAction(null);
                }

                if (job != null) {
                    mon.finish(job);
                }
            }

            if (hides != null && hides.size() > 0) {
                String msg3 = "Restoring " + hides.size() + " hides";
                Job getting2 = (mon != null) ? new Job(mon, msg3, hides.size()) : null;
                if (getting2 != null) {
                    mon.start(getting2);
                }

                // Filter history is rebuilt from hides: each hide that succeeds becomes a filter
                // step, and failures are left out.
                filterActions.clear();
                filterIndex = -1;

                for (Iterator it = hides.iterator(); it.hasNext();) {
                    try {
                        HideNodeAction hideAction = new HideNodeAction((NodeRef) it.next());
                        String err = applyAction(model, hideAction, hideAction.shouldPerform(), false, cp, false);
                        if (err != null) {
                            HeadwayLogger.info("[Warning] Failed to hide " + hideAction + " (" + err + ")");
                        } else {
                            filterActions.add(hideAction);
                            filterIndex++;
                        }
                    } catch (Exception e) {
                    }

                    if (getting2 != null) {
                        mon.step(getting2, true);
                        if (mon.isCancelled()) {
                            break;
                        }
                    }
                }

                if (getting2 != null) {
                    mon.finish(getting2);
                }
            }
            
            // apply any structural actions in the passed in list 
            if (structural != null && structural.size() > 0) {
                String msg2 = "Running " + structural.size() + " structural actions";
                // The job size is taken from the action count, not from the structural list.
                Job getting = (mon != null) ? new Job(mon, msg2, getActions().size()) : null;
                if (getting != null) {
                    mon.start(getting);
                }

                for (int i = 0; i < structural.size(); i++) {
                    RestructuringAction op = (RestructuringAction) structural.get(i);

                    try {
                        if (op.getSetupData() != null) { // was not previously setup
                            op.setup(); // re-setup the associations
                        }
                        String err = applyAction(model, op, op.shouldPerform(), false, cp, false);
                        if (err != null) {
                            HeadwayLogger.info("[Warning] Failed to apply post-action " + op + " (" + err + ")");
                        }
                    } catch (Exception e) {
                        HeadwayLogger.info("[Warning] Failed to prepare/apply post-action " + op);
                        HeadwayLogger.logStackTrace(e);
                    }

                    if (getting != null) {
                        mon.step(getting, true);
                    }
                }

                if (getting != null) {
                    mon.finish(getting);
                }
            }

        } finally {
            model.root.refresh();
            release(model);
        }
    }

    /**
     * Removes the action if the set is not modified.
     */
    public void removeAction(RestructuringAction op) {
        if (!isModified()) {
            if (actions.contains(op)) {
                actions.remove(op);
            }
        }
    }

    public void rebuildApplied() {
        List merge = new ArrayList();
        List currentActions = getActions();
        for (Iterator it = currentActions.iterator(); it.hasNext();) {
            RestructuringAction op = (RestructuringAction) it.next();
            if (op.isApplied()) {
                merge.add(op);
            }
        }

        actions = merge;
        appliedIndex = actions.size() - 1;
    }

    @Override
    public String toString() {
        return getName() + ((isInTransaction()) ? " (shared) " : "");
    }

    public List buildOperations(ModelGraph model) {
        List ops = new ArrayList();
        if (model != null) {
            List renames = new ArrayList(); // place to collect renames

            // Marks every node before building and again after, resetting marks whatever the build
            // changed.
            markVisited(model.root);

            collectStructure(model, model.getRootNode(), ops, null, renames);
            collectHideOps(model, model.getRootNode(), ops);
            collectRelations(model, model.getRootNode(), ops);

            // add to ops any renames and reset names
            for (int i = 0; i < renames.size(); i++) {
                Codemap.RenameEntry entry = (Codemap.RenameEntry) renames.get(i);
                ops.add(ActionFactory.createRename(entry.node, entry.oldName));
                entry.node.setName(entry.oldName);
            }

            markVisited(model.root);
        }

        return ops;
    }

    private void markVisited(HiNode node) {
        node.setMarked(true);

        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            markVisited((HiNode) it.next());
        }
    }

    /*
     * Records a node that was renamed while building the operations, so that
     * its original name can be restored afterwards.
     */
    private class RenameEntry {
        final HiNode node;
        final String oldName;
        public RenameEntry(HiNode node, String oldName) {
            this.node = node;
            this.oldName = oldName;
        }
    }

    // adds all the structural ops in the correct order
    private void collectStructure(ModelGraph model, HiNode rootNode, List repset, NodeMap context, List rename) {
        if (rootNode.isPlaceholder()) {

            if (rootNode instanceof Extension) {
                // Placeholders become extension or folder creation ops; any other placeholder kind
                // is rejected.
                repset.add(ActionFactory.createExtension(rootNode.getParent(), resolveName(rootNode, context, rename)));
            } else if (rootNode instanceof Folder) {
                repset.add(ActionFactory.createFolder(rootNode.getParent(), resolveName(rootNode, context, rename)));
            }
            else if (rootNode.isPlaceholder()) throw new IllegalStateException("Something added that is not an Extension or a Folder");
        } else if (rootNode.isCreated() && !rootNode.isMoved()) {
            String name = resolveName(rootNode, context, rename);
            repset.add(ActionFactory.createNode(new NodeRef(rootNode, model.metadata.getResolver(), true, false), name));
            // A created node leaves the parent's context so later siblings do not conflict with
            // it. At the root context is null, so the root must not be a created node.
            context.removeByStableName(rootNode); // remove this node from future contexts

        } else if (rootNode.isMoved()) {
            repset.add(ActionFactory.createMovedNode(new NodeRef(rootNode, model.metadata.getResolver(), true, true), // node ref
                    new NodeRef(rootNode.getParent(), model.metadata.getResolver()), // parent
                    resolveName(rootNode, context, rename)));
        }

        if (rootNode.hasAnnotation()) {
            repset.add(ActionFactory.createAnnotation(rootNode, rootNode.getAnnotation()));
        }

        // mark as built for subsequent collection
        rootNode.setBuilt(true, true);

        // names in use below this node
        context = createContext(rootNode);

        for (Iterator it = rootNode.getChildren().iterator(); it.hasNext();) {
            HiNode node = (HiNode) it.next();
            collectStructure(model, node, repset, context, rename);
        }
    }

    private NodeMap createContext(HiNode parent) {
        NodeMap expected = new NodeMap();

        List actualChildren = parent.getChildren();
        for (Iterator it = actualChildren.iterator(); it.hasNext();) {
            HiNode child = (HiNode) it.next();

            // Moved nodes and placeholders are kept out, so they are checked for conflicts as they
            // are visited.
            if (!child.isMoved() && !child.isPlaceholder()) {
                expected.putByStableName(child);
            }
        }

        if (parent.getHiddenChildren() != null) {
            List hiddenChildren = parent.getHiddenChildren();

            for (Iterator it = hiddenChildren.iterator(); it.hasNext();) {
                HiNode hidden = (HiNode) it.next();

                if (!hidden.isDeleted() && !hidden.isPlaceholder()) {
                    expected.putByStableName(hidden);
                }
            }
        }

        if (parent.getMergedNodes() != null) {
            List mergedNodes = parent.getMergedNodes();
            for (Iterator it = mergedNodes.iterator(); it.hasNext();) {
                HiNode merged = (HiNode) it.next();
                if (!merged.isPlaceholder() && merged.isMoved() && merged.findOriginal(true) == null) {
                    expected.putByStableName(merged);
                }
            }
        }

        return expected;
    }

    // renames the node to a unique name when it conflicts with the context, remembering the old name
    private String resolveName(HiNode node, NodeMap context, List rename) {
        String name = node.getName(true);
        // On a conflict a unique name is generated, registered in the context so later siblings
        // avoid it, and set on the node; the old name is recorded for buildOperations to restore.
        if (context.containsNode(node)) {
            // here we know that we need to rename since there is a potential conflict
            String before = name;
            name = NameGenerator.uniqueName(context, name, node.getKind());
            context.putKeyed(name, node);
            node.setName(name);
            rename.add(new Codemap.RenameEntry(node, before));
        }
        return name;
    }

    // generates operations which will ensure (re)creation of the hidden nodes
    private void collectHideOps(ModelGraph model, HiNode node, List result) {
        List children = node.getHiddenChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                HiNode tmp = (HiNode) children.get(i);
                collectHides(model, tmp, result);
            }
        }
        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            collectHideOps(model, (HiNode) it.next(), result);
        }
    }

    /**
     * Adds a hide operation for the node and each of its descendants that is
     * shown and is not a placeholder.
     */
    private void collectHides(ModelGraph model, HiNode node, List result) {
        // Every shown descendant of a hidden child gets its own hide op, not only the top node.
        if (node.getState().isShown() && !node.isPlaceholder()) {
            result.add(ActionFactory.createHide(new NodeRef(node, model.metadata.getResolver(), true, true)));
        }

        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            collectHides(model, (HiNode) it.next(), result);
        }
    }

    /**
     * Collects relation operations: relations without property data, and
     * relations with property data that are not inherited.
     */
    private void collectRelations(ModelGraph model, HiNode node, List result) {
        if (node.getMirroredEdges() != null) {
            List data = node.getMirroredEdges();
            for (int i = 0; i < data.size(); i++) {
                Edge e = (Edge) data.get(i);
                // Mirrored edges are emitted only without property data, user edges only with it
                // and not inherited; edges whose endpoints are not in the model are skipped.
                if (model.getProp(e) == null) { // the relation has no associated data
                    HiNode source = model.getNode(e.from);
                    HiNode target = model.getNode(e.to);
                    if (source != null && target != null) {
                        result.add(ActionFactory.createMirroredRelation(source, target));
                    }
                }
            }
        }

        if (node.getUserEdges() != null) {
            List data = node.getUserEdges();
            for (int i = 0; i < data.size(); i++) {
                Edge e = (Edge) data.get(i);
                if ((model.getProp(e) != null) && !e.getRelationType().isInherited(e)) { // skip all inherited
                    HiNode source = model.getNode(e.from);
                    HiNode target = model.getNode(e.to);
                    if (source != null && target != null) {
                        result.add(ActionFactory.createUserRelation(source, target));
                    }
                }
            }
        }

        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            collectRelations(model, (HiNode) it.next(), result);
        }
    }
}
