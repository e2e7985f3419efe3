package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.ModelListener;
import com.miretra.foundation.model.ModelRelation;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.JobContext;
import com.miretra.logging.HeadwayLogger;

import java.util.List;

/**
 * A view of a nested graph whose nodes are grouped by a partitioner.
 * The view is frozen once partitioning has finished.
 */
public final class HGView implements Metadata,
                                     Partitioner {

    // fields
    protected final NestedGraph graph;
    protected final ModelGraph rootView;

    protected final Partitioner partitioner;  // creates the decoration
    protected final Decoration rootGroup; // root of a tree of partitions

    /**
     * Set at the end of the constructor; after that createSubgroup and invalidateGraph throw.
     */
    private boolean frozen = false;

    public HGView(NestedGraph info, Partitioner part)
    {
        this.graph = info;
        this.partitioner = part;

        // 0. initialize the decoration tree with its root group

        this.rootView = new ModelGraph(info.getHierarchy(), this);
        // The view itself is the root group's partitioner, giving it level 0 and the root label.
        this.rootGroup = new Decoration(this, this);
        rootView.root.addChild(rootGroup);

        // 1. one entity node per graph node under the root group

        NodeCursor ni = info.getGraph().nodeIterator();
        // Each graph node becomes one entity node directly under the root before any partitioning.
        while (ni.hasNext()) {
            Node gn = ni.next();
            EntityNode n = new EntityNode(gn);
            rootGroup.addChild(n);
        }

        // 2. partition according to caller's strategy
        try {
            // A null partitioner leaves all entity nodes flat under the root.
            if (part != null) {
                part.partition(rootGroup);
            }
        }

        catch (Exception ex) {
            // A failing partitioner is logged, not rethrown; the view keeps whatever grouping was
            // done and is frozen anyway.
            HeadwayLogger.severe("HGView partition failed: ", ex);
        }

        // From here on the group tree can no longer change.
        this.frozen = true;
    }
  
  // Null implementation of Metadata
  public void setListener(ModelListener listener) { }
  public ModelListener getListener() { return null; }

    // -----------------------------------------------------------------------
    // public methods
    // -----------------------------------------------------------------------
    /**
     * @return the root group.
     */
    public Decoration getRootGroup()
    {
        return rootGroup;
    }

    /**
     *
     * @return the nested graph this view was built from.
     */
    public NestedGraph getGraph()
    {
        return graph;
    }

    /**
     * Provides access to the default partitioning strategy.
     * @return partition strategy or null.
     */
    public Partitioner getPartitioner()
    {
        return partitioner;
    }

    public boolean isFrozen()
    {
        return frozen;
    }

    final void refreshRootGroup()
    {
        rootGroup.refreshTally();
    }
  // -----------------------------------------------------------------------
  // Implementation of Metadata
  // -----------------------------------------------------------------------

    public final char getSeparator()
    {
        // EntityNode.getPathName cuts paths at this character.
        return '?';
    }

    public final ModelGraph load(XbSet set, JobContext jce, ModelListener handler)
            throws Exception
    {
        throw new UnsupportedOperationException();
    }

    public void refresh(ModelGraph g)
    {
        throw new UnsupportedOperationException();
    }

    public List getEntries()
    {
        throw new UnsupportedOperationException();
    }

    public final String getTitle()
    {
        throw new UnsupportedOperationException();
    }

    public final String getDescription()
    {
        throw new UnsupportedOperationException();
    }

    public final void register(ModelGraph g)
    {
        throw new UnsupportedOperationException();
    }
    
    public final void unregister(ModelGraph g)
    {
        throw new UnsupportedOperationException();
    }

    public final com.miretra.foundation.model.Relation getRelation()
    {
        return graph.getObserver();
    }

    // -----------------------------------------------------------------------
    // Implementation of Partitioner
    // -----------------------------------------------------------------------

    /**
     * Returns <i>As is</i>.
     */
    public String getName()
    {
        return "As is";
    }

    /**
     * Returns 0.
     * @return 0.
     */
    public int getLevel()
    {
        return 0;
    }

    /**
     * Unsupported operation.
     */
    public boolean partition(Decoration m)
    {
        // The constructor drives partitioning; the root group's partitioner must never be invoked
        // to partition.
        throw new UnsupportedOperationException(
                "Thanks but I call this one myself");
    }
}
