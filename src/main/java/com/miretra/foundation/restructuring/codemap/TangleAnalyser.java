package com.miretra.foundation.restructuring.codemap;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.tangle.TangleEntry;
import com.miretra.foundation.restructuring.TangleResult;
import com.miretra.foundation.visit.MeasurementRegistry;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Used to create a TangleResult object contain the tangle information for a
 * model.
 */

public class TangleAnalyser {
  /**
   * Both lists hold Rule objects, filled only through addSet.
   */
  private List tanglicitySets = new ArrayList();
  private List fatSets = new ArrayList();
  private final MeasurementRegistry registry;

  int scale = 1;

  /**
   * Creates an analyser that looks up measurements in the given registry.
   *
   * @param registry the measurement registry
   */
  public TangleAnalyser(MeasurementRegistry registry) {
    this.registry = registry;
  }

  /**
   * Adds a rule to the fat or tanglicity sets, depending on its rule set.
   *
   * @param addOp the rule
   */

  public void addSet(Rule addOp) {
    // A rule is filed by the exact name of its rule set; a rule in any other set is ignored.
    if (addOp.getRuleSet().getName().equals("Fat")) {
      fatSets.add(addOp);
    }
    if (addOp.getRuleSet().getName().equals("Tanglicity")) {
      tanglicitySets.add(addOp);
    }
  }

  /**
   * Returns a printable string of the current Fat and Tanglicity Sets
   *
   * @return string describing the rule sets
   */
  public String describeSets() {

    StringBuffer ret = new StringBuffer();
    for (int i = 0; i < fatSets.size(); i++) {
      ret.append(fatSets.get(i)).append("\n");
    }
    for (int i = 0; i < tanglicitySets.size(); i++) {
      ret.append(tanglicitySets.get(i)).append("\n");
    }

    return ret.toString();
  }

  public List getFatSets() {
    return fatSets;
  }

  public List getTanglicitySets() {
    return tanglicitySets;
  }

  /**
   * Returns true is there are any sets in this RuleSystem
   *
   * @return boolean If there are any sets
   */
  public boolean hasSets() {
    return tanglicitySets.size() > 0 || fatSets.size() > 0;
  }

  public int getScale() { return scale; }

  public void setScale(int scale) { this.scale = scale; }

  /**
   * A null monitor turns off the text report; any failure is logged and rethrown unchecked.
   */
  public TangleResult analyse(ModelGraph modelGraph, StringBuffer monitor) {
    try {
      List tangles = new ArrayList();
      List fatVS = new ArrayList();
      // The walk starts at the root with both tangle and fat searches enabled.
      collect(modelGraph.root, tangles, true, fatVS, true);
      if (monitor != null) {
        monitor.append("\n----------TANGLICITY (x axis)------------------------\n\n");
      }
      float tanglesTot = computeTanglicity(modelGraph.root, tangles, monitor);
      if (monitor != null) {
        monitor.append("Tanglicty %: ").append(tanglesTot).append("\n");
      }

      if (monitor != null) {
        monitor.append("\n----------COMPLEXITY (y axis)------------------------\n\n");
      }
      float fatTot = computeComplexity(fatVS, monitor);
      if (monitor != null) {
        monitor.append("Complexity %: ").append(fatTot).append("\n");
      }

      if (monitor != null) {
        monitor.append("\n----------------------------------\n");
      }

      return new TangleResult(tangles, fatVS, tanglesTot, fatTot);
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
      throw new RuntimeException(ex);
    }
  }

  private float computeTanglicity(HiNode modelRoot, List tangles, StringBuffer monitor) {

    float total = 0;
    for (Iterator iterator = tangles.iterator(); iterator.hasNext(); ) {
      TangleEntry entry = (TangleEntry) iterator.next();
      // An entry with no Tanglicity measurement is logged and skipped; its value stays 0 and it
      // adds nothing to the total.
      Measurement m = entry.node.getAttachment(registry.find("Tanglicity"));
      if (m != null) {
        int val = ((Integer) m.getTotal()).intValue();

        if (monitor != null) {
          monitor.append(entry.node.getPathName(false)).append(" (").append(val * 100.0).append(")\n");
        }

        // save value for sorting...
        entry.value = val;
        total += val;
      } else {
        HeadwayLogger.info("[Warning] Has a null TANGLE_SIZE: " + entry);
      }
    }

    // Average over all nodes under the root; a root with zero nodes gives NaN or Infinity from
    // float division, not an exception.
    float t = total / modelRoot.countNodes();
    // Rounds to two decimals, then scales to a percent: a t of 0.1234 becomes 12 rounded to 0.12,
    // then about 12.0.
    t = new Float((float) Math.round(t * 100) / 100 * 100).floatValue();
    return t;
  }

  private float computeComplexity(List fatVS, StringBuffer monitor) {
    float vs = 0;
    for (Iterator it = fatVS.iterator(); it.hasNext(); ) {
      TangleEntry entry = (TangleEntry) it.next();

      // Fat entries sum the node fractions, while entry.value holds the node count, used for
      // sorting.
      double proportion = entry.node.getFraction();

      if (monitor != null) {
        monitor.append("Root size (").append(entry.node.getRoot().countNodes()).append(")\n");
        monitor.append("Local size (").append(entry.node.countNodes()).append(")\n");
        monitor.append(entry.node.getPathName(false)).append(" (").append(proportion * 100.0).append(")\n");
      }

      // save value for sorting...
      entry.value = entry.node.countNodes();
      vs += proportion;
    }

    // Same rounding as tanglicity: a sum of 0.4567 becomes about 46.0.
    vs = new Float((float) Math.round(vs * 100) / 100 * 100).floatValue();
    return vs;
  }

  /**
   * Walk the tree collecting all nodes whose rule is true.
   *
   * @param treeNode      The tree.
   * @param list          Where to add the tangle matches.
   * @param structure     If we should continue search for tangles
   * @param list1         Where to add the fat matches.
   * @param fatSearchable If we should continue search for fat
   */
  private void collect(HiNode treeNode, List list, boolean structure, List list1, boolean fatSearchable) {
    // A node already marked as part of a tangle, and everything below it, is left out of the
    // tangle search.
    if (treeNode.getUserData("i-am-in-a-tangle") != null) {
      //has already been allocated to a tangle
      structure = false;
    }
    if (structure) {
      // Test the current node
      if (matchesAny(treeNode, tanglicitySets)) {
        // A tangle match does not stop the descent, so matches nested inside it are recorded too.
        list.add(new TangleEntry(treeNode, 0, 0));
        // keep processing
      }
    }
    if (fatSearchable) {
      if (matchesAny(treeNode, fatSets)) {
        list1.add(new TangleEntry(treeNode, 0, 1));
        // A fat match stops the fat search below this node, so each fat entry covers its whole
        // subtree.
        fatSearchable = false;
        // keep processing
      }
    }


    if (fatSearchable || structure) {
      // Only counted nodes are descended into: regular children first, then child-set members.
      if (treeNode.isCounted()) {
        for (NodeIterator it = treeNode.getChildIterator(); it.hasNext(); )
          collect(it.next(), list, structure, list1, fatSearchable);

        if (!fatSearchable && !structure) {
          return;
        }

        if (treeNode.hasChildSet()) {
          for (Iterator it2 = treeNode.copyChildSet().iterator(); it2.hasNext(); )
            collect((HiNode) it2.next(), list, structure, list1, fatSearchable);
        }
      }
    }
  }

  /**
   * Returns true if the node matches any of the collected rules
   *
   * @param nd The node to test
   * @param list The ruleset
   * @return true if any rule matches the node
   */
  private boolean matchesAny(HiNode nd, List list) {
    // An empty rule list never matches.
    for (Iterator it = list.iterator(); it.hasNext(); ) {
      Rule rule = (Rule) it.next();
      if (rule.matches(nd, true, false))
        return true;
    }
    return false;
  }


}
