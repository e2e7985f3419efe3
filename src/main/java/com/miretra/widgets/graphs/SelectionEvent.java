package com.miretra.widgets.graphs;

import com.miretra.widgets.workbench.WidgetEvent;

/**
 * The selection of a view changed: where the change came from, the graph item shown and the new
 * selection (a selection set, or whatever the view selects).
 */
public class SelectionEvent extends WidgetEvent {

    private final GraphItem item;
    private final Object selection;
    private final boolean internal;

    public SelectionEvent(Object origin, GraphItem item, Object selection) {
        this(origin, item, selection, false);
    }

    /** @param internal true when the view raised the event while updating itself */
    public SelectionEvent(Object origin, GraphItem item, Object selection, boolean internal) {
        super(origin, "selection");
        this.item = item;
        this.selection = selection;
        this.internal = internal;
    }

    public boolean isInternal() {
        return internal;
    }

    /** The view (or other party) that changed the selection. */
    public Object getOrigin() {
        return getSource();
    }

    public GraphItem getItem() {
        return item;
    }

    public Object getSelection() {
        return selection;
    }
}
