/*
 * Computes and runs the child actions that flatten a container node. Nested nodes are moved
 * directly under the container, with a rename where a name clashes, and emptied counted children
 * are queued for removal. flattenNode builds the list once, on the first execute, unless the
 * action was loaded from XML; execute then delegates to the inherited execute. Loaded instances
 * are marked flattened, so the stored actions are reused and their RemoveNodeActions are
 * restricted. A single name registry, built from the container's children, tracks every name
 * reserved across the moves and renames.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.NodeOrder;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.KeySorter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class Flatten extends GroupMoveAction {

  /**
   * Children are visited in this sorter's order, which decides which of two same-named nodes keeps
   * its name and which is renamed by reserveName.
   */
  private static final KeySorter sorter = NodeOrder.createDefaultOrder();

  public static String typeName = "flatten-v2";

  private NodeRef container = null;
  private boolean flattenLeafFolders = true;
  /**
   * Cached container node; it is null after reset or load, and execute then resolves it from the
   * container reference.
   */
  private HiNode node = null;
  /**
   * True once actions have been computed or loaded, so execute never rebuilds them over loaded
   * ones.
   */
  private boolean flattened = false;

  Flatten(Element e) {
    super(e);
  }

  Flatten(boolean leafFolders) {
    super("Flatten root");
    this.container = new NodeRef();
    this.flattenLeafFolders = leafFolders;
  }
  
  /**
   * @param n
   * @param leafFolders true to also flatten folders that contain leaf nodes
   */
  Flatten(HiNode n, boolean leafFolders) {
    super("Flatten " + n.getPathName(true));
    this.node = n;
    this.container = new NodeRef(n);
    this.flattenLeafFolders = leafFolders;
  }
  
  @Override
  public void reset() {
    // Clearing the cache, the flag and the actions makes the next execute recompute the list from
    // the current tree.
    super.reset();
    node = null;
    flattened = false;
    actions.clear();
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
    String flattenStr = params.getAttributeValue("flattenLeafFolders");
    if (flattenStr != null)
      flattenLeafFolders = Boolean.parseBoolean(flattenStr);
    // Marks the loaded child actions as final, so execute takes the branch that reuses them.
    flattened = true;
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
  
  @Override
  public HiNode getSourceNode() {
    // Null until the node constructor has run or execute has resolved the container.
    return this.node;
  } 
  
  @Override
  protected String execute(ModelGraph graph, int atLevel) throws Exception {
    if (node == null)
      node = this.container.resolve(graph, atLevel, false);
    if (node == null)
      return "Container not found.";
    
    if (!flattened) {
      flattenNode(node);
    } else {
      // already flattened: loaded remove actions only remove nodes without entities
      RestructuringAction action;
      for (Iterator it = getActions().iterator(); it.hasNext(); ) {
        action = (RestructuringAction) it.next();
        if (action instanceof RemoveNodeAction) {
          ((RemoveNodeAction) action).onlyIfNoEntities = true;
        }
      }
    }
    
    return super.execute(graph, atLevel);
  }
  
  protected void flattenNode(HiNode node) {
    actions.clear(); 
    // Throws a RuntimeException if the container has two children with the same name, which aborts
    // the flatten before any action is recorded.
    NodeMap nameRegistry = RestructureHelper.buildNameRegistry(node);
    
    if (flattenLeafFolders) {
      // Flatten children and remove empty folders.  
      flattenChildren(node, node, nameRegistry);
      // The queued moves have not run yet, so this loop still sees the original direct children.
      NodeIterator it = node.getChildIterator();
      while (it.hasNext()) {
        HiNode n = it.next();
        // Every counted direct child is queued for removal, after the queued moves that take out
        // its uncounted descendants.
        if (n.isCounted())
          // Remove empty folder
          actions.add(new RemoveNodeAction(n));
      }
    } else {
      // Move folders with leaf children to root, remove the other folders unless they hold a breakout.
      List folders = new ArrayList();
      // Post-order: a folder's descendants are listed before it; a counted node with flags gets
      // its own nested Flatten instead and is not descended into.
      collectFolders(node, folders);
      for (Iterator i = folders.iterator(); i.hasNext(); ) {
        HiNode n = (HiNode)i.next();
        if (hasLeafChildren(n)) {
          // Folders already directly under the container keep their place and their name.
          if (n.getParent() != node) { 
            RenameAction r = RestructureHelper.reserveDisplayName(n, node, nameRegistry);
            if (r == null)
              // No need to rename
              actions.add(new Move(n, node));
            else {
              actions.add(r);
              // The Move names the node by parent, new name and type, because the rename queued
              // just before changes the name under which the node is found.
              actions.add(new Move(n.getParent(), r.newName, n.getTypeName(), node));
            }
          }
        } else if (!containsBreakout(n))
          // Remove empty folder
          actions.add(new RemoveNodeAction(n));
      }
      
      if (hasLeafChildren(node)) {
        // We need to group any leaf nodes, otherwise they'll be left at the 
        // root. Create a new folder with the same name as this one that will 
        // contain them.
        List leafChildren = new ArrayList();
        for (Iterator i = node.getChildList().iterator(); i.hasNext(); ) {
          HiNode n = (HiNode)i.next();
          if (!n.isCounted())
            leafChildren.add(n);
        }
        // The wrapping folder reuses the container's own name, with a suffix starting at _1 if the
        // registry already holds that name as a folder, for example "core" becomes "core_1".
        String folderName = RestructureHelper.uniqueName(nameRegistry, node.getName(false), "folder");
        actions.add(new WrapAction(leafChildren, node, folderName, true));
      }
    }
    
    flattened = true;
  }

  private void collectFolders(HiNode n, List folders) {
    List children = n.getChildList();
    children = sorter.sort(children);
    for (Iterator it = children.iterator(); it.hasNext(); ) {
      HiNode c = (HiNode)it.next();
      // Nodes with flags are handled by the nested Flatten, so they are neither collected nor
      // removed.
      if (c.isCounted() && c.hasFlags())
        // A jar (or pom) of a physical breakout stays, with its own packages flattened into it
        actions.add(new Flatten(c, false));
      else if (c.isCounted()) {
        collectFolders(c, folders);
        folders.add(c);
      }
    }
  }
  
  /**
   * True when any counted descendant, reached only through counted nodes, has flags.
   */
  private boolean containsBreakout(HiNode n) {
    for (Iterator i = n.getChildList().iterator(); i.hasNext(); ) {
      HiNode c = (HiNode)i.next();
      if (c.isCounted() && (c.hasFlags() || containsBreakout(c)))
        return true;
    }
    return false;
  }

  /**
   * True only for a counted node with at least one uncounted direct child.
   */
  private boolean hasLeafChildren(HiNode n) {
    if (!n.isCounted())
      return false;
    if (n.getChildList().size() == 0)
      return false;
    for (Iterator i = n.getChildList().iterator(); i.hasNext(); ) {
      if (!((HiNode)i.next()).isCounted())
        return true;
    }
    return false;
  }
  
  private void flattenChildren(HiNode parent, HiNode n, NodeMap nameRegistry) {
    List children = n.getChildList();
    children = sorter.sort(children);
    for (Iterator it = children.iterator(); it.hasNext(); ) {
      HiNode c = (HiNode)it.next();
      if (!c.isCounted()) {
        if (c.getParent() != parent) {
          // When the name is taken, reserveName prefixes the first letter of each ancestor below
          // the root: X under app/util becomes "a_u_X", then gets an _1 suffix if that is also
          // taken.
          RenameAction r = RestructureHelper.reserveName(c, nameRegistry);
          if (r == null)
            // No need to rename
            actions.add(new Move(c, parent));
          else {
            actions.add(r);
            actions.add(new Move(c.getParent(), r.newName, c.getTypeName(), parent));
          }
        }
      } else {
        // Counted nodes are not moved; their children are searched in turn when they can have
        // children.
        if (c.canHaveChildren())
          flattenChildren(parent, c, nameRegistry);
      }
    }
  }
  
}
