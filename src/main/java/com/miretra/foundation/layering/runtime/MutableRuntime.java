package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;

import java.util.HashMap;

import org.jdom.Element;

/**
 * Runtime built from a fixed set of dependencies. The input is either collaboration data or a
 * ready-made graph. The two are exclusive, and setting one clears the other.
 */
public class MutableRuntime extends LayeringRuntime {
  
  protected GraphKey collabGraph;
  protected ModelGraph collabData;
  
  protected Graph runtimeGraph = null;
  protected LSRDependency[] dependencies = null;
  
  public MutableRuntime(char defaultScheme) {
    super(defaultScheme, false);
  }
  
  public MutableRuntime(Element runtime) {
    super(runtime, false, true);
  }

  @Override
  public void beforeProcess(Object source) {
    // Ad hoc processing is refused. Dependencies come only from setCollaborationData or
    // setRuntimeData.
    throw new UnsupportedOperationException("MutableRuntime assumes a predefined set of dependencies rather than ad hoc calls to beforeProcess() and process()");
  }
  
  @Override
  public boolean process(LSRDependency dep) {
    throw new UnsupportedOperationException("MutableRuntime assumes a predefined set of dependencies rather than ad hoc calls to beforeProcess() and process()");
  }
  
  
  public void setCollaborationData(GraphKey collabGraph, ModelGraph collabData) {
    this.collabGraph = collabGraph;
    this.collabData = collabData;
    // Clearing the graph makes rebuildIfStale build it again from collabData.
    this.runtimeGraph = null;
    this.dependencies = null;

    prepareAndRefreshRuntime();
  }
  
  public void setRuntimeData(Graph runtimeGraph) {
    this.collabGraph = null;
    this.collabData = null;
    this.runtimeGraph = runtimeGraph;
    // Without collabData, a later rebuild triggered by a void anchor sets the graph and
    // dependencies to null.
    this.dependencies = LayeringDependency.fromEdges(runtimeGraph);
    
    prepareAndRefreshRuntime();
  }
  
  public final void prepareAndRefreshRuntime() {
    rebuildIfStale(null);
    refreshRuntime();
  }
  
  /**
   * Rebuilds when there is no graph, or when anchor is non-null and void. With collabData the
   * graph is rebuilt from it. Without collabData, graph and dependencies both become null.
   */
  protected void rebuildIfStale(LayeringEntry anchor) {
    if (runtimeGraph == null || anchor != null && anchor.isVoid()) {
      Graph newGraph = null;
      
      if (collabData != null) {
        // drop the cached graph and build it again
        this.collabData.removeGraphNode(this.collabGraph);
        
        newGraph = this.collabData.getGraphNode(collabGraph, true);
      }
      
      this.runtimeGraph = newGraph;
      this.dependencies = newGraph == null ? null : LayeringDependency.fromEdges(newGraph); 
    }
  }

  public final void refreshRuntime() {
    refreshRuntime(null);
  }

  /** Recomputes the violations of every diagram from the current dependencies. */
  public void recomputeViolations() {
    prepareAndRefreshRuntime();
  }

  public void refreshModels() {
    refreshRuntime();
  }
  
  /**
   * A null targetModel refreshes every layer. Otherwise only the layer identical to targetModel is
   * refreshed. The listener is told even when there is no graph.
   */
  public void refreshRuntime(Grid targetModel) {
    if (runtimeGraph != null) {
      
      resetFor(targetModel);
      
      // Caches non-null HiNode lookups, so later layers reuse the node lookups made for earlier
      // ones.
      HashMap visMap = new HashMap();
      
      for(int i = 0; i < getGridCount(); i++) {
        LayerRuntime nextLayer = getLayer(i);
        
        if (targetModel == null || nextLayer == targetModel) {
          for(NodeCursor c = runtimeGraph.nodeIterator(); c.hasNext(); ) {
            Node node = c.next();
  
            
            HiNode hiNode = visMap.containsKey(node) ? (HiNode) visMap.get(node) : collabData != null ? collabData.getNode(node) : null;
            
            if (hiNode != null) {
              visMap.put(node, hiNode);
            }
            
            // without collaboration data every node is mapped into the layer
            if (collabData == null || (hiNode != null && hiNode.hasFlags() && hiNode.canHaveChildren())) {
              nextLayer.nodeFor(node);
            }
          }
        }
      }

      // dependencies is non-null whenever runtimeGraph is, since every path sets the two together.
      for (int i = 0; i < dependencies.length; i++) {        
        LayeringDependency next = (LayeringDependency) dependencies[i];
        
        // With collabData, a dependency is skipped when either endpoint has no HiNode from the
        // node pass. If the check throws, the error is logged and the dependency is still applied.
        try {
          if (collabData != null) {
            HiNode sourceNode = (HiNode) visMap.get(next.edge.source);
            HiNode targetNode = (HiNode) visMap.get(next.edge.target);
        
            if (sourceNode == null || targetNode == null) {
              continue;
            }
          }
        }
        catch (Exception e) {
          HeadwayLogger.warning("refreshRuntime threw an exception: "+e);
        }
        
        super.applyDependency(next, targetModel);
      }
    }
    
    if (getListener() != null) {
      getListener().onRefreshed(this, targetModel);
    }
  }

  @Override
  public final void clearModels(boolean clearCaches) {
    super.clearModels(clearCaches);
    
    // clearCaches also drops the graph and both data sources, so the runtime has no input until
    // one is set again.
    if (clearCaches) {
      runtimeGraph = null;
      dependencies = null;
      collabData = null;
      collabGraph = null;
    }
  }
  
  @Override
  public void process(JobContext ce, LayeringEntry anchor) {
    // Only new entries are followed by a reset and recalculation; other entries are just
    // performed.
    if (anchor.isNewEntry()) {
      if (anchor.isEnabled()) {
        this.resetFor(anchor.getModel());
      }
      
      try {
        super.performEntry(ce, anchor);
      }
      finally {
        
        // Inside finally, so the recalculation runs even when performEntry throws. It is skipped
        // only for entries that are flagged and not enabled.
        if (!anchor.isFlagged() || anchor.isEnabled()) { 
          Message msg = new Message(ce, getProgressMessage());
          ce.begin(msg);
          this.resetFor(anchor.getModel());
          // The rebuild has to come before the refresh, so that the refresh works on the new
          // graph.
          this.rebuildIfStale(anchor);
          this.refreshRuntime(anchor.getModel());
          ce.end(msg);
        }
      }
    }
    else {
      super.performEntry(ce, anchor);
    }
  }
  
  protected String getProgressMessage() {
    return "Recalculating violations";
  }
}
