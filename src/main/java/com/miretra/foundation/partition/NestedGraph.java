package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.layering.PathFinder;
import com.miretra.foundation.graph.util.LayeringAssigner;
import com.miretra.foundation.model.Relation;
import com.miretra.foundation.xbase.EmptyBaseException;
import com.miretra.foundation.xbase.HierarchyProvider;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.JobContext;
import com.miretra.util.key.Keyed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps a Graph to produce a nested graph structure - that is, one that can be
 * interpreted by some <tt>HGViews</tt> as having a hierarchy.
 * 
 */
public class NestedGraph extends Graph implements HierarchyProvider {

  /**
   * Assigned once, in the constructor; getGraph returns this set's graph.
   */
  private final XbSet hierarchy;
  /**
   * One HGView per Group, created lazily by unitFor. units() and refreshUnits only reach the views
   * created so far.
   */
  private final Map unitsByGraph = new HashMap();

  private Relation observer;

  public NestedGraph(Graph graph) {
    this(graph, true);
  }

  /**
   * Creates a new nested graph that corresponds to the supplied graph.
   * 
   * @param graph an existing partitioned graph
   * @param farsighted whether or not to freeze the edges found by the path
   *          finder
   */
  public NestedGraph(Graph graph, boolean farsighted) {

    //copy all vertices and edges into the new structure
    NestedGraphBuilder builder = new NestedGraphBuilder();
    // Copying through the builder makes every node an ElementalNode and every edge an
    // InferredEdge. The casts further down depend on this.
    LayeringAssigner.copyEdgesInto(graph, builder);

    //freeze the edges found by the path finder (optional)
    if (farsighted) {
      // The cast holds because the builder's createEdge produces only InferredEdge instances.
      Edge[] links = PathFinder.getInstance().findEdges(builder);
      for (int i = 0; i < links.length; i++) {
        ((InferredEdge) links[i]).setFrozen(true);
      }
    }

    //let xbSet figure out the rest
    try {
      // This object is passed in as the hierarchy provider, so the XbSet is built against a partly
      // constructed NestedGraph.
      hierarchy = new XbSet(builder, this);
    }
    catch (EmptyBaseException ex) {
      // The checked EmptyBaseException is rethrown unchecked, so callers of the constructor need
      // not declare it.
      throw new RuntimeException(ex);
    }
  }

  public final Graph getGraph() {
    return hierarchy.graph;
  }

  /**
   * Returns the set of base elements corresponding to this nested graph.
   * 
   * @return enclosing hierarchy
   */
  public final XbSet getHierarchy() {
    return hierarchy;
  }

  public final XbSet createHierarchy(JobContext job) throws Exception {
    // Always throws; the hierarchy exists only through the constructor.
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the unit (global view object) applicable to the specified
   * partitioned graph, creating it on first request.
   * 
   * @return <tt>HGView</tt>
   */
  public final HGView unitFor(Group group) {
    // The first request for a group builds and caches its view. Later requests for the same group
    // return that same instance.
    HGView unit = (HGView) unitsByGraph.get(group);
    if (unit == null) {
      try {
        unit = new HGView(this, group);
        unitsByGraph.put(group, unit);
      }
      catch (Exception ex) {
        // If HGView construction fails, nothing is cached, so the next request for that group
        // tries again.
        throw new RuntimeException(ex);
      }
    }
    return unit;
  }

  /**
   * Returns iterator over managed units.
   * 
   * @return iterator of <tt>HGView</tt> objects
   */
  public final Iterator units() {
    return unitsByGraph.values().iterator();
  }

  /**
   * These three flags are fixed at false for every nested graph.
   */
  public final boolean isCollapsed() {
    return false;
  }

  public final boolean isFlat() {
    return false;
  }

  public boolean isLeaf() {
    return false;
  }

  /**
   * Sets the <tt>Relation</tt> observer maintained by this
   * <tt>NestedGraph</tt>.
   * 
   * @param newObserver relation observer to set
   */
  public final void setObserver(Relation newObserver) {
    this.observer = newObserver;
  }

  public final Relation getObserver() {
    return observer;
  }

  /**
   * Refreshes the root group of all managed units.
   * 
   */
  public final void refreshUnits() {
    for (Iterator i = units(); i.hasNext();) {
      ((HGView) i.next()).refreshRootGroup();
    }
  }

  /**
   * Copies each link's flags onto the matching InferredEdge between the elemental counterparts.
   * Every node and link in dependencies is expected to have a counterpart in hierarchy.graph.
   */
  public void applyDependencies(Graph dependencies) throws Exception {
    NodeCursor sources = dependencies.nodeIterator();
    while (sources.hasNext()) {
      Node src = sources.next();
      ElementalNode elementalSrc = (ElementalNode) hierarchy.graph.findDeep(src, true);

      EdgeCursor links = src.edgeIterator(0);
      while (links.hasNext()) {
        Edge link = links.next();
        ElementalNode elementalTar = (ElementalNode) hierarchy.graph.findDeep(link.target, true);
        InferredEdge elementalLink = (InferredEdge) elementalSrc.edgeTo(elementalTar);

        //copy flags
        elementalLink.setFlags(link.getFlags());
      }
    }

    //must recalculate information for all managed views
    Iterator i = units();
    while (i.hasNext()) {
      HGView gv = (HGView) i.next();
      // Clears cached edge state on every existing view so it is recomputed from the newly copied
      // flags.
      gv.rootGroup.clearEdgeState();
    }
  }

  /**
   * Simple graph extension which automaticly generates custom <tt>Node</tt> and
   * <tt>Edge</tt> types.
   */
  private static class NestedGraphBuilder extends Graph {

    @Override
    public Node createNode(Keyed o) {
      // Factory overrides that guarantee the node and edge types the casts above assume.
      return new ElementalNode(this, o);
    }

    @Override
    protected Edge createEdge(Node source, Node target) {
      return new InferredEdge(source, target);
    }
  }

}
