package com.miretra.foundation.layering;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeSet;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.graph.GraphBuilder;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.FesLayering;
import com.miretra.foundation.graph.layering.LayeringStrategy;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Title: SubsystemBreakout
 * </p>
 *
 * <p>
 * Description: Utility class representing a particular parameterization of a
 * subsystem breakout
 * </p>
 */
public class Breakout {

  protected final PatternProvider patternProvider;
  protected List nodes;

  protected int depth;

  // if breakout is flat, don't create any subgrids
  protected boolean flat;

  /**
   * ps must be non-null. The pattern provider may itself be null, which buildGrid tolerates only
   * for the separator.
   */
  public Breakout(PatternSource ps) {
    this.patternProvider = ps.getPatternProvider();

  }

  public void setSingleSubsystem(HiNode s) {
    this.nodes = new ArrayList();
    nodes.add(s);
  }

  public void setSubsystems(List subsystems) {
    this.nodes = subsystems;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public boolean isFlat() {
    return flat;
  }

  public void setFlat(boolean flat) {
    this.flat = flat;
  }

  /** Auto-expanding breakouts create the subgrids of their cells (they are not flat). */
  public void setAutoExpand(boolean autoExpand) {
    setFlat(!autoExpand);
  }
  
  /**
   * Acts on sb rather than on this. If node alone has nothing to expand, sb is made flat and
   * retried; failing that, the parent is tried, but only for a leaf node.
   */
  public HiNode findBreakoutRoot(Breakout sb, HiNode node) {
    HiNode target = null;
    sb.setSingleSubsystem(node);
    // Switching to flat lets a node whose children have no children of their own count as
    // expandable.
    if (sb.isInvalid()) {
      sb.setFlat(true);
    }
    if (sb.isInvalid()) {
      if (node.hasChildren() || node.getParent() == null) {
        HeadwayLogger.info("nothing to expand");
        return null;
      }
      target = node.getParent(); // expand to containing subsystem
      sb.setSingleSubsystem(target);
      if (sb.isInvalid()) {
        HeadwayLogger.info("nothing to expand");
        return null;
      }
    } else {
      target = node;
    }
    return target;
  }
  

  /**
   * Tests whether this breakout description is disjoint (that is, it lacks
   * common items except for a common parent)
   */
  public boolean isDisjoint() {
    // An empty or null list is not disjoint. Any pair in which one node is an ancestor of the
    // other makes the list not disjoint.
    if(nodes == null || nodes.size() <= 0) {
      return false;
    }

    for(int i = 0; i < nodes.size(); i++) {
      HiNode si = (HiNode)nodes.get(i);
      for(int j = 0; j < nodes.size(); j++) {
        HiNode sj = (HiNode)nodes.get(j);
        if(si != sj && si.isAncestorOf(sj)) return false;
      }
    }

    return true;
  }

  /**
   * Tests whether this breakout is invalid (that is, there is no work to do, or
   * there is no capacity for expansion)
   */
  public boolean isInvalid() {

    // no subsystem selected
    if(nodes == null || nodes.size() == 0) return true;

    else return !needsBreakout(nodes);

  }

  /**
   * Creates a Grid to represent this subsystem breakout
   *
   * @param lm model used to pick a unique grid name
   * @return a grid corresponding to this breakout
   */
  public Grid buildGrid(LayeringModel lm) {
    // The grid lives in a new, separate model. lm is used only to choose the name, and the grid is
    // not added to lm.
    Grid g = new LayeringModel(patternProvider != null ?
        patternProvider.getHStringSeparator() : '?').addGrid();

    if(nodes != null) {
      if(nodes.size() == 1) {
        populateNode(g, (HiNode)nodes.get(0), depth);
      } else if(nodes.size() > 0) {
        populate(g, nodes, depth);
      }
    }

    g.setName(lm.newGridName());

    String desc = "<empty>";
    if(nodes != null) {
      if(nodes.size() == 1) {
        HiNode tn = (HiNode)nodes.get(0);
        desc = tn.isRoot() ? "Top-level breakout"
            : ("Subsystem breakout for '" + tn.getDisplayName(false) + "'");
      } else if(nodes.size() > 0) {
        desc = "Multiple subsystem breakout";
      }
    }

    // Depth 0 or 1 is left out of the description, so it shows only for depth 2 and above.
    if(depth > 1) desc += " (depth=" + depth + ")";

    g.setDescription(desc);

    return g;
  }

  /**
   * Populates the target with elements representing the children of the given
   * list of nodes
   *
   * @param target the AbstractGrid to receive cells
   * @param items a list of the items to expand
   * @param expansions the number of levels to expand "downwards"
   */
  protected void populate(AbstractGrid target, List items, int expansions) {
    // When expansions is 0 the guard never returns, so a single flat node still gets laid out.
    if(!needsBreakout(items) && expansions != 0) return;

    NodeSet ns = new NodeSet(items);
    // The graph is built over the merged node set, and its layers become the rows.
    Graph g = new GraphBuilder(ns).build(ns.merge());

    // unless flat, drop entity nodes that have no children
    if(!flat) {

      // Iterates over a copy because gn.remove() changes the graph's node set.
      for(Iterator i = new ArrayList(g.getNodes()).iterator(); i.hasNext();) {
        Node gn = (Node)i.next();
        if(gn.data instanceof EntityNode) {
          EntityNode en = (EntityNode)gn.data;
          if(!en.hasChildren()) gn.remove();
        }
      }

    }

    FesLayering flb = new FesLayering(g, LayeringStrategy.getDefault());

    for(int i = 0; i < flb.getLayerCount(); i++) {
      FesLayering.FesLayer fl = flb.getLayer(i);
      LayerRow rr = target.addRow();

      for(int j = 0; j < fl.size(); j++) {
        Node n = (fl.getNode(j));
        HiNode s = (HiNode)n.data;
        Cell t = rr.addCell();
        t.setName(s.getName(false));
        t.setPattern(patternProvider.getPatternFor(s), s);
        // Cells at this level use the full expansions count when recursing, whereas populateNode
        // decrements it. The top-level list itself does not use up a level.
        if(expansions > 0) {
          t.setExpanded(hasNestedSubsystem(s));
          if(t.isExpanded()) populateNode(t.getChildGrid(), s, expansions);
        }
      }
    }
  }

  /**
   * Populates the target with elements representing the children of the given
   * node
   *
   * @param target the AbstractGrid to receive cells
   * @param node the node to expand
   * @param expansions the number of levels to expand "downwards"
   */
  public void populateNode(AbstractGrid target, HiNode node, int expansions) {
    // With expansions at 0, the node itself becomes a single cell even if it has no nested
    // subsystem.
    if(!hasNestedSubsystem(node) && expansions != 0) return;

    if(expansions == 0) {
      Cell t = target.addRow().addCell();
      t.setName(node.getName(false));
      t.setPattern(patternProvider.getPatternFor(node), node);

    } else {
      Graph g = node.getChildGraph(false);

      // unless flat, drop entity nodes that have no children
      if(!flat) {
        for(Iterator i = new ArrayList(g.getNodes()).iterator(); i.hasNext();) {
          Node gn = (Node)i.next();
          if(gn.data instanceof EntityNode) {
            EntityNode en = (EntityNode)gn.data;
            if(!en.hasChildren()) gn.remove();
          }
        }

      }

      // Create a grid and traverse.
      FesLayering slb = new FesLayering(g, LayeringStrategy.getDefault());

      for(int i = 0; i < slb.getLayerCount(); i++) {
        FesLayering.FesLayer sl = slb.getLayer(i);
        LayerRow rr = target.addRow();

        for(int j = 0; j < sl.size(); j++) {
          Node n = (sl.getNode(j));
          HiNode s = (HiNode)n.data;
          Cell t = rr.addCell();
          t.setName(s.getName(false));
          t.setPattern(patternProvider.getPatternFor(s), s);
          // Recursion stops when the count reaches 1. For example, depth 2 lays out the children,
          // expands each eligible child once, and stops there.
          if(expansions > 1) {
            t.setExpanded(hasNestedSubsystem(s));
            if(t.isExpanded())
              populateNode(t.getChildGrid(), s, expansions - 1);
          }
        }
      }
    }
  }

  /**
   * Any list of two or more nodes counts as needing a breakout, whatever their content.
   */
  private boolean needsBreakout(List s) {
    if(s.size() > 1) return true;
    else if(s.size() == 0) return false;
    else return hasNestedSubsystem((HiNode)s.get(0));
  }

  /**
   * In flat mode any child at all qualifies. Otherwise at least one child must itself have
   * children.
   */
  protected boolean hasNestedSubsystem(HiNode s) {
    if(!s.hasChildren()) return false;
    else if(flat) return true;

    for(NodeIterator i = s.children(); i.hasNext(); ) {
      if((i.next()).hasChildren()) return true;
    }

    return false;
  }

}
