package com.miretra.seaview.browser;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;

import java.util.ArrayList;
import java.util.List;

public class SourceSelectionHub {
    /**
     * Returned whenever no selection is set, so callers never get null from getSelection.
     */
    private final SourceSelection emptySelection = new EmptySelection();
    private final List listeners = new ArrayList();
    private SourceSelection selection = null;

    SourceSelectionHub(ApplicationContext project) {
    }

    public SourceSelection getSelection() {
        return selection!=null ? selection : emptySelection;
    }

    /** The nodes selected in the current selection, or null. */
    public HiSelection getHiSelection() {
        return getSelection().getHiSelection();
    }

    /** The same as getSelection. */
    public SourceSelection getCurrent() {
        return getSelection();
    }

    /** Tells the listeners that a windowlet's content changed. */
    public void windowletUpdated(SourceSelection windowlet) {
        notifySelectionUpdated(windowlet);
    }

    /** Drops the selection if it was the closed windowlet's; the listeners then hear the empty selection. */
    public void windowletClosed(SourceSelection windowlet) {
        if (selection == windowlet) {
            setSelection(emptySelection);
        }
    }

    /** Makes the windowlet the current selection and tells the listeners which node it opened. */
    public void open(SourceSelection windowlet, HiNode node, int data) {
        setSelection(windowlet);
        notifyNodeSelected(windowlet, node, data);
    }

    public void addListener(SourceViewerListener l) {
        listeners.add(l);
    }

    public void removeListener(SourceViewerListener l) {
        listeners.remove(l);
    }

    /** The same as setSelection. */
    public void select(SourceSelection selection) {
        setSelection(selection);
    }

    public void setSelection(SourceSelection selection) {
        // Listeners are notified only when the reference changes; setting the same object again is
        // ignored.
        if (this.selection != selection) {
            this.selection = selection;

            for (int i = 0; i < listeners.size(); i++) {
                ((SourceViewerListener) listeners.get(i)).selectionChanged(this.selection);
            }
        }
    }

    public void notifySelectionReloaded(SourceSelection selection) {
        // Reload and node-selected events are passed on only for the current selection.
        // Node-selected events also need a non-null node.
        if (selection == this.selection) {
            for (int i = 0; i < listeners.size(); i++) {
                ((SourceViewerListener) listeners.get(i)).selectionReloaded(selection);
            }
        }
    }

    public void notifySelectionUpdated(SourceSelection selection) {
        for (int i = 0; i < listeners.size(); i++) {
            ((SourceViewerListener) listeners.get(i)).selectionUpdated(selection);
        }
    }

    public void notifyNodeSelected(SourceSelection selection,
                                   HiNode snode,
                                   int data) {
        if (snode != null && selection == this.selection) {
            for (int i = 0; i < listeners.size(); i++) {
                ((SourceViewerListener) listeners.get(i)).nodeSelected(selection, snode, data);
            }
        }
    }

    /**
     * The selection used while no selection has been set.
     */
    private class EmptySelection implements SourceSelection {
        public Object getSelection() {
            return getHiSelection();
        }

        public HiSelection getHiSelection() {
            return null;
        }

        public String getHelpId() {
            return null;
        }

        public String getStatusText() {
            return null;
        }

        public ModelGraph getModelGraph() {
            return null;
        }

        public ModelGraph getActiveSet() {
            return getModelGraph();
        }
    }
}
