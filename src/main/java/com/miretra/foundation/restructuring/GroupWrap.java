/*
 * Batches several wraps into one composite action. addGroup queues entries, and the first argument
 * becomes the entry's folder name. The next execute turns each entry into a WrapAction, applies it
 * at once and then clears the queue. With no queue, execute hands the existing child actions to
 * the inherited execute, loading them from XML first if the list is empty. reset drops the queue.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.HiNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Batch wrap action.  Use <code>addGroup</code> to add a group to wrap.
 */
public class GroupWrap extends CompositeAction {
  
  private ArrayList pending = null;
  
  public static String typeName = "group-wrap";
  
  GroupWrap(Element e) {
    super(e);
  }
  
  GroupWrap(String displayName) {
    super(displayName);
  }
  
  @Override
  public String getTypeName() {
    return typeName;
  }
  
  @Override
  public void reset() {
    pending = null;
    super.reset();
  }
  
  @Override
  protected boolean allowsEmpty() {
    return true;
  }
  
  /**
   * When true, clashing names get suffixes and the same flag is passed to each WrapAction.
   */
  protected boolean usesUniqueNames() {
    return true;
  }

  /**
   * @param parent
   * @param nodes
   */
  public void addGroup(String type, HiNode parent, List nodes) {
    if (pending == null)
      pending = new ArrayList();
    pending.add(new GroupEntry(type, parent, nodes));
  }

  @Override
  protected String execute(ModelGraph g, int atLevel)
      throws Exception {
    if (pending != null) {
      actions.clear();
      for (int i = 0; i < pending.size(); i++) {
        GroupEntry ge = (GroupEntry)pending.get(i);
        if (usesUniqueNames()) {
          int c = 2;
          String copy = ge.name;
          // The clash check uses the "extension" type when the parent has flags and "folder"
          // otherwise, and ignores the nodes being wrapped; "api" becomes "api_2", then "api_3".
          while (RestructureHelper.hasChild(ge.node, ge.name, (ge.node.hasFlags()?"extension":"folder"), ge.nodes)) {
            ge.name = copy + "_" + c;
            c++;
          }
        }
        WrapAction wa = new WrapAction(ge.nodes, ge.node, ge.name, usesUniqueNames());
        actions.add(wa);
        // A failed wrap is only logged and the loop goes on; this branch always returns null.
        String error = wa.apply(g, atLevel);
        if (error != null) {
          HeadwayLogger.info("[Info] Sub-wrap action failed with: " + error + " : " + wa);
        }
      }
      // With the queue cleared, a later execute takes the replay branch.
      pending = null;
      return null;
    } else {
      if (actions.isEmpty())
        if (xml != null) {
          load();
          return super.execute(g, atLevel);
        } else
          return null;
      else
        return super.execute(g, atLevel);
    }
  }
  
  private class GroupEntry {
    
    String name;
    final HiNode node;
    final List nodes;
    
    public GroupEntry(String name, HiNode node, List nodes) {
      this.name = name;
      this.node = node;
      this.nodes = nodes;
    }
  }

}
