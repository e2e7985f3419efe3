package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.ModelEditor;
import com.miretra.foundation.model.selection.NodeSelection;
import com.miretra.foundation.partition.Structure;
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

  private LevelProvider levels;
  private volatile JobContext processing;
  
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
    processing = ce;
    try {
      processEntry(ce, anchor);
    }
    finally {
      processing = null;
    }
  }

  private void processEntry(JobContext ce, LayeringEntry anchor) {
    // Only new entries are followed by a reset and recalculation; other entries are just
    // performed.
    if (anchor.isNewEntry()) {
      // a diagram still to be made has no model yet: the other diagrams keep their results
      if (anchor.isEnabled() && anchor.getModel() != null) {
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
          this.onUpdate(anchor);
          ce.end(msg);
        }
      }
    }
    else {
      super.performEntry(ce, anchor);
    }
  }
  
  protected String getProgressMessage() {
    return getTaskName();
  }

  /** The name of the recalculation job, shown while an entry is processed. */
  protected String getTaskName() {
    return "Recalculating violations";
  }

  /**
   * Brings the runtime up to date after the entry (null: after a change of its data): the graph
   * is rebuilt if stale, then the entry's model (or every model) is refreshed.
   */
  protected void onUpdate(LayeringEntry entry) {
    rebuildIfStale(entry);
    refreshRuntime(entry != null ? entry.getModel() : null);
  }

  /** Makes sure the runtime graph is built before cells or grids are made from it. */
  protected void ensureLoaded() {
    rebuildIfStale(null);
  }

  /** Builds the runtime graph again from its data and refreshes every model. */
  public void rebuild() {
    if (collabData != null) {
      runtimeGraph = null;
    }
    prepareAndRefreshRuntime();
  }

  /** The same as refreshRuntime(). */
  public void refresh() {
    refreshRuntime();
  }

  /** Cancels the entry being processed, if any. */
  public void cancelProcessing() {
    JobContext job = processing;
    if (job != null) {
      job.cancel();
    }
  }

  /** Detaches the runtime from its listeners and its editor. */
  public void dispose() {
    clearListeners();
    setListener(null);
    setParent(null);
  }

  /** Lets the editor coordinate the edits of this runtime (see setParent). */
  public void setEditor(ModelEditor editor) {
    setParent(editor);
  }

  public void addModelEditor(ModelEditor editor) {
    setParent(editor);
  }

  /** Gives the levels the items of this runtime are ordered by. */
  public void addObserver(LevelProvider levels) {
    this.levels = levels;
  }

  public void addOpListener(LevelProvider levels) {
    this.levels = levels;
  }

  /** Whether the runtime lays its items out in levels; a plain runtime does not. */
  public boolean isLevelized() {
    return false;
  }

  /** The structure the runtime was generated from; a plain runtime has none. */
  public Structure getStructure() {
    return null;
  }

  /** The node the runtime is focused on; a plain runtime has none. */
  public NodeSelection getSelectedNode() {
    return null;
  }
}
