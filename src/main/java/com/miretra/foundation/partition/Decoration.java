package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.LeafNode;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.NodeTest;
import com.miretra.foundation.model.DefaultKey;
import com.miretra.foundation.model.key.UniqueKey;
import com.miretra.util.key.Keyed;

/**
 * A group of nodes created by a partitioner within a view.
 */
public class Decoration extends LeafNode implements com.miretra.foundation.data.Record,
    com.miretra.foundation.decoration.DecoratedNode,
    KeyHolder {

  public static final String ROOT_KIND = "root";
  public static final String TANGLE_KIND = "Tangle";
  public static final String TANGLE_AMBER_KIND = "Tangle-Amber";
  public static final String CLUSTER_KIND = "Cluster";
  public static final String CLUSTER_TANGLE_KIND = "ClusterTangle";
  public static final String ORPHAN_GROUP_KIND = "OrphanGroup";
  public static final String ORPHAN_KIND = "Orphan";

  private final HGView view;

  private final Partitioner partitioner;
  private final UniqueKey attributes;
  private final LineType tally;

  private Graph cachedGraph;  // built lazily, dropped by invalidateGraph()
  /**
   * Starts at the partitioner's level; package-visible so TanglesFirstPartitioner can reassign it after
   * clustering.
   */
  int level;
  private String label2;

  // -----------------------------------------------------------------------
  // Constructors
  // -----------------------------------------------------------------------
  /**
   *  Constructs the data structures.
   */
  public Decoration(HGView view, Partitioner partitioner)
  {
    this.view = view;
    this.partitioner = partitioner;
    this.level = partitioner.getLevel();

    // Each group gets its own key from UniqueKey.create, which getKey returns.
    this.attributes = UniqueKey.create();
    this.tally = new LineType();
  }

  // -----------------------------------------------------------------------
  // Key
  // -----------------------------------------------------------------------

  @Override
  public Object getKey()
  {
    return attributes;
  }

  // Decoration interface

  /**
   *  @return the partitioner that created this group.
   */
  public Partitioner getPartitioner()
  {
    return partitioner;
  }

  /**
   *  Returns the model graph view for building the child model nodes.  This method
   *  returns the identical graph instance on every call until it is invalidated.
   *
   *  @return a graph view for building the child model nodes.
   */
  @Override
  public synchronized Graph getDefaultView()
  {
    // Built on the first call after construction or invalidation; callers holding an older graph
    // keep that instance.
    if (cachedGraph == null) {
      cachedGraph = groupBuilder.buildGraph(this);
    }
    return cachedGraph;
  }

  /**
   * Throws away the cached graph.
   */
  /** Same as {@link #getDefaultView}. */
  public Graph getGraph()
  {
    return getDefaultView();
  }

  /** A group has no base node. */
  public HiNode getBaseNode()
  {
    return null;
  }

  /** The partitioner that made this group. */
  public Structure getCategory()
  {
    return partitioner;
  }

  public void invalidateGraph()
  {
    // Once the view is frozen the cached graph can no longer be dropped, so the graph seen after
    // partitioning stays fixed.
    if (view.isFrozen()) {
      throw new IllegalStateException(
          "Cannot flush the child graph because the HGView is frozen");
    }

    cachedGraph = null;
  }

  /**
   * @return the nesting level of this group.
   */
  public int getLevel()
  {
    return level;
  }

  /**
   *  @return the view this group belongs to.
   */
  public HGView getView()
  {
    return view;
  }

  public LineType getAttributes()
  {
    return tally;
  }

  // KeyHolder methods

  /**
   *  Overriden to return <code>this</code>.
   */
  public Decoration getGroup()
  {
    return this;
  }

  /**
   *  Overriden to return null.
   */
  public EntityNode getEntityNode()
  {
    return null;
  }

  @Override
  public String getShortName(boolean forcePlural)
  {
    return toString();  // newly constructed string
  }

  @Override
  public String getDefaultName(boolean forcePlural)
  {
    return toString();  // newly constructed string
  }

  public String getCustomName()
  {
    return label2;
  }

  public void setCustomName(String label2)
  {
    this.label2 = label2;
  }

  @Override
  public String toString()
  {
    // label2 wins; level 0 shows the root kind; otherwise the type and child count, e.g. "Tangle
    // of 4" for a level-1 group with four children.
    if (label2 != null) {
      return label2;
    } else if (level == 0) {
      return ROOT_KIND;
    } else {
      return getTypeName()
          + " of "
          + getChildList().size();
    }
  }

  /**
   *  Computes the number of leaves under this node.
   *
   *  @return the exact number of leaf nodes under this node.
   */
  @Override
  public final int getChildCount()
  {
    // Counts leaves only: a subgroup adds its own count but not itself. Two leaves plus a subgroup
    // of three leaves gives 5.
    int n = 0;
    NodeIterator it = getChildIterator();
    while (it.hasNext()) {
      HiNode rn2 = it.next();
      if (!(rn2 instanceof Decoration)) {
        n++;
      }
      n += rn2.getChildCount();
    }
    return n;
  }

  /**
   *  Returns true.
   */
  @Override
  public boolean canHaveChildren()
  {
    return true;
  }

  @Override
  public int getWeight()
  {
    // Groups weigh 10 plus their level, e.g. 13 at level 3, against 1 for an entity node.
    return 10 + level;
  }

  @Override
  public String getTypeName()
  {
    // Every level from 2 up reports the cluster kind.
    switch (level) {
      case 0:
        return ROOT_KIND;
      case 1:
        return TANGLE_KIND;
      case 2:
        return CLUSTER_KIND;
      default:
        return CLUSTER_KIND;
    }
  }

  /**
   * Creates a new decorated subgroup and adds it under this node.
   *
   * @param dhg the partitioner that owns the new group.
   * @return the new subgroup.
   */
  public Decoration createSubgroup(Partitioner dhg)
  {
    // Subgroups can only be added while the view is unfrozen, that is during partitioning in the
    // HGView constructor.
    if (view.isFrozen()) {
      throw new IllegalStateException(
          "Cannot create a new subgroup because the HGView is frozen");
    }
    // The new group's level comes from dhg.getLevel(), not from this group's level.
    Decoration sg = new Decoration(view, dhg);
    addChild(sg);
    return sg;
  }

  void refreshTally()
  {
    // Child groups are refreshed before their attributes are added, so each tally sums up-to-date
    // child tallies.
    tally.clear();

    Graph h = getDefaultView();

    NodeCursor ni = h.nodeIterator();
    while (ni.hasNext()) {

      Partition inf = (Partition) ni.next();
      Decoration group = inf.getKeyHolder().getGroup();
      if (group != null) {
        group.refreshTally();
      }

      tally.add(inf.getAttributes());
    }

    EdgeCursor ei = h.edgeIterator();
    while (ei.hasNext()) {
      Relation ie = (Relation) ei.next();
      ie.rebuildAttributes();
    }
  }

  /**
   * Recurses into child groups before recomputing this view's edges.
   */
  void clearEdgeState()
  {
    Graph h = getDefaultView();

    NodeCursor ni = h.nodeIterator();
    while (ni.hasNext()) {

      Partition inf = (Partition) ni.next();
      Decoration group = inf.getKeyHolder().getGroup();
      if (group != null) {
        group.clearEdgeState();
      }
    }

    EdgeCursor ei = h.edgeIterator();
    while (ei.hasNext()) {
      Relation ie = (Relation) ei.next();
      ie.recomputeSize();
    }
  }

  // -----------------------------------------------------------------------
  // Inner classes
  // -----------------------------------------------------------------------

  /**
   *  Builds the view graph of a group.
   */
  private static class GroupViewFactory extends DefaultKey {
    GroupViewFactory()
    {
      super(false);
      setWeighted(true);
    }

    @Override
    protected Graph createRollupGraph()
    {
      return new GroupGraphFactory();
    }

  }

  /**
   * One builder is shared by all groups.
   */
  private static final GraphKey groupBuilder = new GroupViewFactory();

  /**
   * Group views hold Partition nodes and Relation edges; code that walks these views casts to
   * those types.
   */
  private static class GroupGraphFactory extends NodeTest.RollupGraph {
    @Override
    protected Graph newEmptyGraph()
    {
      return new GroupGraphFactory();
    }

    @Override
    public Node createNode(Keyed key)
    {
      return new Partition(this, key);
    }

    @Override
    protected Edge createEdge(Node a, Node b)
    {
      return new Relation(a, b);
    }
  }

}
