package com.miretra.seaview.browser;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.Link;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.foundation.model.Relationship;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.PartitionEntry;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A SelectionSet is a collection of objects selected by the user.
 */
public class SelectionSet extends HashSet implements HiSelection {

    /**
     * Convenience factory method.
     * 
     * @param object an object to initialize the set with. May be null.
     * 
     * @return the set, initialized with the given object, or null if
     * the object supplied was null.
     */
    public static SelectionSet of(Object object) {
        // A null argument gives a null set, not an empty one.
        SelectionSet s = null;
        if (object != null) {
            s = new SelectionSet();
            s.add(object);
        }
        return s;
    }

    private boolean allowed = true;

    public SelectionSet() {
        super();
    }

    /**
     * Initializes the set using the given collection.
     */
    public SelectionSet(Collection collection) {
        super(collection);
    }

    public void setAllowed(boolean b) {
        allowed = b;
    }

    /**
     * Reports only the allowed flag (true by default), not whether getHighlight would find a node.
     */
    public boolean hasHighlight() {
        return allowed;
    }

    /**
     * If only 1 real node is selected, returns that node. Otherwise, null.
     */
    public HiNode getHighlight() {

        // An empty set makes next() throw NoSuchElementException, and any failure in toHiNode is
        // caught as well; both give null instead of an exception.
        try {

            Iterator it = iterator();
            Object o = it.next();
            // Two or more selected objects give no highlight, even when each of them converts to a
            // node.
            if (it.hasNext())
                return null;

            HiNode n = NodeConverter.toHiNode(o);
            if (n == null)
                return null;

            return n;

        } catch (Exception e) {
            return null;
        }

    }

    public void addHighlightListener(SelectionSink sink) {
        // The sink is not kept, so only the current contents are sent to it.
        SelectionSet.dispatch(this, sink);
    }

    /**
     * For each object in the selection, calls the appropriate method on the sink.
     */
    static public void dispatch(Collection selection, SelectionSink sink) {

        Iterator it = selection.iterator();
        Object o;

        while (it.hasNext()) {
            o = it.next();

            // An EditTarget goes to selectCell before any conversion is tried.
            if (o instanceof EditTarget)
                sink.selectCell((EditTarget) o);

            else {
                HiNode node = NodeConverter.toHiNode(o);
                if (node != null) {
                    // Decoration is tested before the plain node case, so a decoration goes only
                    // to selectRecord, never to selectNode.
                    if (node instanceof Decoration) {
                        sink.selectRecord((Decoration) node);
                        continue;
                    }

                    sink.selectNode(node);
                    continue;
                }

                // Only objects that toHiNode cannot convert reach this chain; anything no branch
                // matches goes to selectObject.
                if (o instanceof Edge)
                    sink.selectEdge((Edge) o);
                else if (o instanceof Relationship)
                    sink.selectItem((Relationship) o);
                else if (o instanceof Relationship)
                    sink.selectItem((Relationship) o);
                else if (o instanceof NodeEdge)
                    sink.selectGroup((NodeEdge) o);
                else if (o instanceof PartitionEntry)
                    sink.selectObject(((PartitionEntry) o).getAuxiliaryItems());
                else if (o instanceof EditTarget)
                    sink.selectCell((EditTarget) o);
                else if (o instanceof Link)
                    sink.selectLink((Link) o);

                else
                    sink.selectObject(o);

            }

        } // end while()

    } // end dispatch()

} // end SelectionSet
