/*
 * Splits a composite threshold metric into one XSSlice per item, offers every node of the selected
 * tree to every slice, and sums the slice totals into the overall total. Given a violators map,
 * each node a slice takes gets that map's item index written under measurement key 8, or null when
 * the map lacks the node. With the add flag and a model, map keys the walk missed are looked up in
 * the model and kept as extra violators, which getViolators appends.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Utility for analyzing an XS data source. */
public class XSAnalysis {

  private final MetricSelection selection;
  private final XSSlice[] slices;
  /**
   * Sum of the slice totals, fixed in the constructor; extra violators added later do not change
   * it.
   */
  private final double total;

  /**
   * Maps a node key to an item whose index is copied into violating nodes' measurements; null
   * turns that marking off.
   */
  private final Map extras;
  private final List additionalViolators = new ArrayList();

  public XSAnalysis(MetricSelection selection) {
    this(selection, null, null, false);
  }

  public XSAnalysis(

      MetricSelection selection,
      Map violators,
      ModelGraph model,
      boolean add) {
    this.selection = selection;
    this.extras = violators;

    ThresholdMetric tm = selection.getThresholdMetric();

    // create the slices from the scalar
    if (tm != null) {
      ThresholdMetricValue metric = (ThresholdMetricValue) tm.getMetric();
      slices = new XSSlice[metric.getCount()];
      for (int a = 0; a < metric.getCount(); a++) {
        slices[a] = new XSSlice(this, metric.get(a));
      }

      // mark violators in each slice
      if (selection.getThresholdMetric() != null) {
        markViolations(selection.getRoot(), tm);
      }
    } else {
      // With no threshold metric there are no slices, so the total and the average are both 0.
      slices = new XSSlice[0];
    }

    // calculate total xs
    double sum = 0.0;
    // For example, slice totals of 3.0 and 1.5 give a total of 4.5.
    for (int f = 0; f < slices.length; f++) {
      sum += slices[f].total;
    }
    total = sum;

    // add known violators that the current analysis did not find
    if (add && model != null && violators != null) {
      // The extra list is still empty here, so this holds only the nodes the slices found.
      List currents = getViolators();
      Map current = new HashMap();
      for (int a = 0; a < currents.size(); a++) {
        HiNode node = (HiNode) currents.get(a);
        current.put(node.getKey(), node);
      }

      Iterator i = violators.keySet().iterator();
      while (i.hasNext()) {
        Object key = i.next();
        HiNode existing = (HiNode) current.get(key);
        if (existing != null) {
          continue;
        }
        HiNode node = model.getNode(key, false);
        if (node != null) {
          Measurement m = node.getMeasurement(tm.getMetric());
          if (m != null) {
            com.miretra.foundation.navigatable.NavigatableItem i2 = (com.miretra.foundation.navigatable.NavigatableItem) violators
                .get(key);
            int index = i2.index;
            m.put(8, new Integer(index));
          }
          additionalViolators.add(node);
        }
      }
    }

  }

  private void markViolations(HiNode node, ThresholdMetric tm) {
    for (int f = 0; f < slices.length; f++) {
      // A node is offered to every slice and can be taken by several, getting its index written
      // once per slice.
      if (slices[f].addIfViolator(node)) {
        Measurement m = node.getMeasurement(tm.getMetric());
        if (extras != null && m != null) {
          com.miretra.foundation.navigatable.NavigatableItem i = (com.miretra.foundation.navigatable.NavigatableItem) extras.get(node.getKey());
          if (i != null) {
            m.put(8, new Integer(i.index));
          } else {
            m.put(8, null);
          }
        }
      }
    }

    // Children follow their parent, so the tree is visited depth-first with each node before its
    // subtree.
    NodeIterator children = node.getChildIterator();
    while (children.hasNext()) {
      markViolations(children.next(), tm);
    }
  }

  public MetricSelection getSource() {
    return selection;
  }

  public int getSliceCount() {
    return slices.length;
  }

  public XSSlice getSlice(int index) {
    return slices[index];
  }

  public List getViolators() {
    // The set drops nodes taken by several slices, though its order is unspecified; extra
    // violators always come last.
    Set cleansed = new HashSet();
    for (int f = 0; f < slices.length; f++) {
      cleansed.addAll(slices[f].getViolators());
    }
    List returnable = new ArrayList(cleansed);
    returnable.addAll(additionalViolators);
    return returnable;
  }

  public double getTotal() {
    return total;
  }

  public double getAverage() {
    int size = selection.getRoot().getSize();
    // An empty root gives 0 instead of dividing by zero; a total of 4.5 over size 9 gives 0.5.
    return size == 0 ? 0 : total / ((double) size);
  }
}
