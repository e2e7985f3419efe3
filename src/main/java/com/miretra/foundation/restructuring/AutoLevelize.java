/*
 * Restructures a container node into nested folders: it flattens the container, repeatedly wraps
 * the groups found by a partitioner into new folders, and then undoes every action it applied. The
 * actions stay in the action list. The constructor that takes a node does this at once against
 * that node's tree. The root variant waits until execute, which levelizes the given graph before
 * handing over to the inherited execute. levelizeContainer runs one Flatten and then two
 * foldPartitions passes with different partitioner settings. Each pass wraps each group through
 * foldGroup and recurses while it keeps adding actions. The container reference and the
 * leaf-folder flag are saved by writeExtraParams and read back by load.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.KeyHolder;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.NestedGraph;
import com.miretra.foundation.partition.TanglesFirstPartitioner;
import com.miretra.foundation.NodeConverter;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * An action that builds itself.
 */
public class AutoLevelize extends GroupMoveAction {

  public static String label = "Auto-levelize";
  public static String typeName = "auto-structure";

  /**
   * The node to levelize; the root constructor gives it an empty NodeRef, and it is resolved
   * against the graph only when levelizeContainer runs.
   */
  private NodeRef container = null;
  private boolean flattenLeafFolders = true;
  /**
   * Depth cap for foldPartitions: currLevel 0 through 50 are processed, so each partitioner gets
   * at most 51 passes; at 51 the pass logs and returns null, which is not treated as an error.
   */
  private int maxLevel = 50;
  /**
   * Set only by the root constructor; it makes execute compute the actions against the graph it is
   * given.
   */
  private boolean isRoot = false;
  
  AutoLevelize(Element e) {
    super(e);
  }

  /**
   * @param n
   * @param leafFolders true to also flatten folders that contain leaf nodes
   */
  AutoLevelize(HiNode n, int atLevel, boolean leafFolders) {
    super(label + " " + n.getPathName(true));
    this.container = new NodeRef(n);
    this.flattenLeafFolders = leafFolders;
    // Errors and exceptions are only logged, so construction never throws; the action keeps
    // whatever child actions were recorded before the failure.
    try {
      String error = levelizeContainer(n.getTree(), atLevel);
      if (error != null) {
        HeadwayLogger.severe("Auto levelize failed with " + error);
      }
    } catch (Exception ex) {
      HeadwayLogger.severe("Auto levelize exception", ex);
    }
  }
  
  AutoLevelize(boolean leafFolders) {
    super(label + " root");
    this.container = new NodeRef();
    this.flattenLeafFolders = leafFolders;
    this.isRoot = true;
  }

  @Override
  String execute(ModelGraph graph, int atLevel) throws Exception {
    // Only the root variant computes its actions here, because the node constructor has already
    // computed them.
    if (isRoot) {
      try {
        String error = levelizeContainer(graph, atLevel);
        if (error != null) {
          HeadwayLogger.severe("Auto levelize failed with " + error);
        }
      } catch (Exception ex) {
        HeadwayLogger.severe("Auto levelize exception", ex);
      }
    }
    return super.execute(graph, atLevel);
  }
  
  @Override
  public HiNode getSourceNode() {
    // The first recorded action is the Flatten added by levelizeContainer, so its source node is
    // reported when any action exists.
    if (actions.getAll().size() > 0) {
      return ((RestructuringAction)actions.getAll().get(0)).getSourceNode();
    }
    return super.getSourceNode();
  }

  @Override
  public String getTypeName() {
    return typeName;
  }
  
  @Override
  public NavigatableItem getNavigatableItem() {
    return container.toNavigatableItem();
  }

  @Override
  protected Element writeExtraParams(Element e) throws Exception {
    Element params = new Element("params");
    e.addContent(params);
    container.writeTo("container", params);
    params.setAttribute("flattenLeafFolders", "" + flattenLeafFolders);
    return params;
  }

  @Override
  void load() throws Exception {
    Element params = xml.getChild("params");
    container = new NodeRef(params, "container");
    // When the attribute is absent, the flag keeps its default of true.
    String flattenStr = params.getAttributeValue("flattenLeafFolders");
    if (flattenStr != null)
      flattenLeafFolders = Boolean.parseBoolean(flattenStr);
    super.load();
  }

  @Override
  public String validate() {
    String error = super.validate();
    if (error == null) {
      if (container == null)
        return "Container cannot be null";
    }
    return error;
  }
  
  @Override
  protected boolean allowsEmpty() {
    return true;
  }
  
  private String levelizeContainer(ModelGraph graph, int atLevel) throws Exception {
    // Clearing first means each run rebuilds the list instead of appending to the actions of an
    // earlier run.
    actions.clear();
    
    HiNode node = this.container.resolve(graph, atLevel, false);
    if (node == null)
      return "Container not found.";
    
    // First flatten the container 
    Flatten flatten = new Flatten(node, flattenLeafFolders);
    actions.add(flatten);
    // Each action is marked as not undone before it is applied; the undo loop below sets it back
    // to true.
    flatten.setUndone(false);
    String error = flatten.apply(graph, atLevel);
    if (error != null) {
      HeadwayLogger.info("[Info] Flatten failed with: " + error + " : " + flatten);
    } else {
      // Now partition and fold back
      try {
        // The second partitioner setting runs only if the first pass ended without an error.
        error = this.foldPartitions(node, atLevel, new TanglesFirstPartitioner(false, true), 0);
        if (error == null) {
          error = this.foldPartitions(node, atLevel, new TanglesFirstPartitioner(true, false), 0);
        }
      } catch (Exception ex) {
        // The exception message becomes the returned error, so the undo loop below still runs.
        error = ex.getMessage();
      }
    }

    // Undo the actions used in the partitioning
    for (int i = actions.items.size() - 1; i >= 0; i--) {
      RestructuringAction a = (RestructuringAction)actions.items.get(i);
      a.setUndone(true);
      a.performUndo(atLevel, false);
    }

    return error;
  }
  
  private String foldPartitions(
      HiNode parentNode, int atLevel, TanglesFirstPartitioner p, int currLevel) throws Exception {
    
    if (currLevel > maxLevel) {
      HeadwayLogger.info(label + " partition maximum level (" + maxLevel + ") reached.");
      return null;
    }

    // Builds a nested graph over the parent's view and partitions it with p; each root-group child
    // that carries a group becomes one folder.
    Graph graph = parentNode.getView(false);
    NestedGraph ng = new NestedGraph(graph, false);
    ng.setObserver(parentNode.getTree().metadata.getObserver());
    HGView view = new HGView(ng, p);
    String error = null;

    char slash = parentNode.getTree().metadata.getSeparator();
    String nodeSlash;
    // The label separator is chosen to differ from the tree's separator, so the label never
    // contains it: with '/' the label reads "(2x120)", otherwise "(2/120)".
    if (slash == '/')
      nodeSlash = "x";
    else
      nodeSlash = "/";
    
    // The list size before this pass shows whether the pass wrapped anything.
    int origActionsSize = actions.items.size();
    for (Iterator i = view.getRootGroup().getChildList().iterator();
        i.hasNext() && error == null;) {
      KeyHolder kh = (KeyHolder)i.next();
      
      Decoration group = kh.getGroup();
      if (group != null) {
        HiNode g = (HiNode)group;
        
        // For members with 40 and 80 nodes, nodes.size() is 2 and count is 120, which gives the
        // label "(2/120)".
        long count = 0;
        List nodes = new ArrayList();
        for (Iterator j = g.getChildList().iterator(); j.hasNext(); ) {
          KeyHolder kh2 = (KeyHolder)j.next();
          // The entity is unwrapped twice, first to a KeyHolder and then to a HiNode; members that
          // resolve to null at either step are skipped.
          kh2 = (com.miretra.foundation.partition.KeyHolder)kh2.getEntityNode();
          if (kh2 != null) {
            Object o = (Object)kh2.getEntityNode();
            HiNode n = NodeConverter.toHiNode(o);
            if (n != null) {
              nodes.add(n);
              count += n.countNodes();
            }
          }
        }
        
        error = foldGroup(
            parentNode, 
            atLevel, 
            count, 
            nodes,
            "(" + (nodes.size()) + nodeSlash + count + ")");
        if (error != null)
          HeadwayLogger.info("[Info] Partition fold failed with: " + error);
      }
    }

    // Recurses only when this pass added actions, so the recursion ends when a pass wraps nothing,
    // or at maxLevel.
    if (error == null && origActionsSize < actions.items.size())
      error = foldPartitions(parentNode, atLevel, p, currLevel + 1);
    
    return error;
  }

  private String foldGroup(
      HiNode parentNode, 
      int level,
      long count,
      List nodes, 
      String node) throws Exception {

    // Folder names use underscores instead of spaces
    node = node.replace(" ", "_");
    // Without a unique name, the new folder could clash with an existing folder of the same label
    // under the parent.
    node = uniqueFolderName(parentNode, node);

    WrapAction a = new WrapAction(nodes, parentNode, node, true);
    actions.add(a);
    a.setUndone(false);
    
    // The wrap is applied to the tree at once, so the next partitioning pass sees the new folder.
    return a.apply(parentNode.getTree(), level);
  }

  private String uniqueFolderName(HiNode n, String name) {
    // The suffix starts at 2 and replaces the previous one instead of stacking: "(2/120)" becomes
    // "(2/120)_2", then "(2/120)_3".
    int c = 2;
    String copy = name;
    while (RestructureHelper.hasChild(n, copy, "folder", null)) {
      copy = name + "_" + c;
      c++;
    }
    return copy;
  }
  
}
