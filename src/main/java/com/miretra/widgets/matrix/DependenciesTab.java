package com.miretra.widgets.matrix;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.PathFinder;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.table.ColumnDescriptor;

/**
 * A tab listing the dependencies (edges) of the graph shown, one row each; subclasses add the
 * columns. Selection changes are collapsed and reach {@link #eventBounced} once they settle.
 */
public class DependenciesTab extends ItemsTab implements Debouncer.Callback {

    /**
     * Whether the dependency belongs to the graph's minimum feedback set: the edges whose removal
     * breaks every cycle.
     */
    public static class MfsColumn extends ColumnDescriptor {

        private static final Map<Graph, Set<Edge>> FEEDBACK = new WeakHashMap<Graph, Set<Edge>>();

        public MfsColumn() {
            setTitle("MFS");
            setToolTip("In the minimum feedback set: removing it helps break a cycle");
        }

        @Override
        public Object getValue(Object row) {
            if (!(row instanceof Edge) || ((Edge) row).getGraph() == null) {
                return Boolean.FALSE;
            }
            return feedbackOf(((Edge) row).getGraph()).contains(row);
        }

        private static synchronized Set<Edge> feedbackOf(Graph graph) {
            Set<Edge> set = FEEDBACK.get(graph);
            if (set == null) {
                Edge[] edges = PathFinder.getDefault().calculate(graph);
                if (edges == null) {
                    set = Collections.<Edge>emptySet();
                } else {
                    set = Collections.newSetFromMap(new WeakHashMap<Edge, Boolean>());
                    set.addAll(Arrays.asList(edges));
                }
                FEEDBACK.put(graph, set);
            }
            return set;
        }
    }

    private final Debouncer selectionBouncer = new Debouncer(150);

    public DependenciesTab(ViewFlags controller, boolean linked) {
        super(controller, linked);
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                selectionBouncer.bounce(e, this, true);
            }
        });
    }

    /** Lists the edges of the graph shown, or of its scope when one is set. */
    @Override
    protected void refresh() {
        if (model == null) {
            return; // attached while still being constructed; filled once constructed
        }
        if (getItem() == null) {
            model.clear();
            return;
        }
        List<Object> rows = new ArrayList<Object>();
        for (EdgeCursor ec = (getScope() != null ? getScope() : getView().getRootGroup()).getGraph().edgeIterator(); ec.hasNext();) {
            rows.add(ec.next());
        }
        model.setRows(rows);
    }

    /** The selection has settled: the first selected row is scrolled into view. */
    public void eventBounced(Object event) {
        int row = table.getSelectedRow();
        if (row >= 0) {
            Rectangle r = table.getCellRect(row, 0, true);
            table.scrollRectToVisible(r);
        }
    }
}
