package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.NodeOrder;
import com.miretra.foundation.model.Scope;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.metrics.MetricValueColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.util.Sorter;
import com.miretra.util.exclusion.ExcludeId;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Selects the nodes in a scope whose value for a given metric is greater
 * than a given threshold.
 */
public class SimpleMetricSeeker extends AbstractSeeker implements com.miretra.foundation.restructuring.api.MetricSeeker {

  /**
   * Matches must exceed this value strictly; a node whose value equals the threshold is not
   * notable. Stays 0 unless configure finds a "threshold" attribute.
   */
  private double threshold = 0;
  /**
   * Zero or less means no limit; a positive value keeps only the first trimAt matches after
   * sorting.
   */
  private int trimAt = 0;
  private final Scope scope;
  private final Attributed metric;
  private boolean ascending = false;
  private final String title;

  /**
   * When true, children are walked even under collapsed nodes; otherwise only expanded branches
   * are searched.
   */
  private final boolean recursive;


  public SimpleMetricSeeker(Scope scope, Attributed metric, String title) {
    this(scope, metric, title, false);
  }

  /**
   * recursive determines whether or not the children of a node are visited
   * even when the node is not expanded.
   *
   * @param scope displayed model scope
   * @param metric the metric whose values are tested
   * @param title the title of the value column
   * @param recursive use full strength recursion
   */
  public SimpleMetricSeeker(Scope scope, Attributed metric,
                            String title, boolean recursive) {
    this.scope = scope;
    this.metric = metric;
    this.title = title;
    this.recursive = recursive;
  }

  @Override
  public void configure(Element e, ApplicationContext context) {

    super.configure(e, context);

    // Each attribute is read in its own try, so a missing or malformed one keeps only that field's
    // default and leaves the others unaffected.
    try {
      threshold = e.getAttribute("threshold").getDoubleValue();
    } catch (Exception ex) {
      // keep default
    }

    try {
      trimAt = e.getAttribute("trim-at").getIntValue();
    } catch (Exception ex) {
      // keep default
    }

    try {
      // Only the exact value "ascending" turns ascending order on; any other value sets it false,
      // and a missing attribute keeps the current setting.
      ascending = e.getAttributeValue("sort").equals("ascending") ? true : false;
    } catch (Exception ex) {
      // keep default
    }

  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("--> SimpleMetricBasedSeeker");
    sb.append("Metric: ").append(metric.getName()).append(", ");
    sb.append("Scope: ").append(scope.toString()).append(", ");
    sb.append("Threshold: ").append(threshold).append(", ");
    sb.append("Max: ").append(trimAt).append(", ");
    sb.append("Sort: ").append(ascending);

    return sb.toString();

  }

  @Override
  protected void addColumns(RowItemList rowColumns) {
    MetricValueColumn amvc = new MetricValueColumn(metric, 1, ascending);
    if (title != null) {
      amvc.setTitle(title);
    } else {
      amvc.setTitle(" ");
    }
    rowColumns.addColumn(amvc);
    // Sorts on column 1, the metric column added just above.
    rowColumns.setSorting(true, 1);

  }

  @Override
  public String countLabel() {
    // "(top N)" is shown only when the table holds exactly trimAt rows; with fewer matches the
    // default label is used.
    if (trimAt > 0 && trimAt == getTable().getRowCount()) {
      StringBuffer sb = new StringBuffer();
      sb.append("(top ");
      sb.append(NumberFormat.getInstance().format(trimAt));
      sb.append(')');

      return sb.toString();
    } else {
      return super.countLabel();
    }
  }

  /**
   * return the metric being seeked
   *
   * @return the Measure whose values are being seeked
   */
  public Attributed getMetric() {
    return metric;
  }

  @Override
  public void refresh() {
    // Every in-scope node gets a measured value before the base refresh runs, so the value column
    // has something to display.
    if (snapshot != null && snapshot.root != null) {
      markAll(snapshot.root);
    }
    super.refresh();
  }

  @Override
  protected List findNotables(ModelGraph m) {

    List matching = new ArrayList();

    Counter counter = new Counter();

    collectMatching(m.root, matching, counter);

    // Returns null, not an empty list, when no node in scope was even a candidate; candidates that
    // all fall below the threshold give an empty list instead.
    if (counter.count == 0) {
      return null;
    }

    /* if restricted, sort the matches and chop */
    if (trimAt > 0) {
      // sort
      Sorter sort = new Sorter(new NodeOrder.MeasureOrder(metric));
      sort.setAscending(ascending);
      // With trimAt 10 and 25 matches, the list is sorted by metric value and entries 10 to 24 are
      // removed, leaving the 10 best in the chosen order.
      matching = sort.sort(matching);

      // chop
      while (matching.size() > trimAt) {
        matching.remove(trimAt);
      }
    }

    return matching;
  }

  private void collectMatching(HiNode tree, List matching, Counter counter) {
    if (isCandidate(tree)) {
      counter.count++;
      // isNotable checks isCandidate again, so the exclusion lookup runs twice for each candidate
      // node.
      if (isNotable(tree, true, false)) {
        matching.add(tree);
      }
    }

    if (recursive || tree.isExpanded()) {
      NodeIterator kids = tree.childIterator();
      while (kids.hasNext()) {
        HiNode node = kids.next();
        collectMatching(node, matching, counter);
      }
    }
  }

  /**
   * A node is a candidate only if the scope accepts it and it is not in the project's XS
   * exclusions. If the exclusion lookup throws, the node is treated as not excluded.
   */
  public boolean isCandidate(HiNode node) {
    boolean include = true;
    try {
      ExcludeId excludeId = new ExcludeId(project.getProjectType().getModelProvider().getExcludesFactory(), node.getQualifiedName(true));
      if (project.getProject().getSettings().getXsExcludes().contains(excludeId)) {
        include = false;
      }
    } catch (Exception e) {   // fail silent
    }
    return scope.accept(node) && include;
  }

  /**
   * @param node     a node
   * @param inherit  passed on when the metric value of the node is looked up
   * @param tag      if true tag the measured node
   * @return true if node has a sufficient value for the measure to be notable,
   *         false otherwise;
   */
  public boolean isNotable(HiNode node, boolean inherit, boolean tag) {

    // A node with no measurement, or with a null value, is never notable.
    if (!isCandidate(node)) {
      return false;
    }

    /* if required, ensure this node carries a value for the required measure */
    if (tag) {
      node.ensureMeasured(metric);
    }

    Measurement measurement = metric.getMeasurement(node, true, inherit);

    return measurement != null && measurement.getValue() != null && measurement.getValue().doubleValue() > threshold;

  }

  /**
   * Walks the same branches as collectMatching, so every node that could be tested has been
   * measured first.
   */
  private void markAll(HiNode node) {
    /* tag this node with the measure value, if it is in the scope of interest */
    if (scope.accept(node)) {
      node.ensureMeasured(metric);
    }

    /* recurse */
    if (recursive || node.isExpanded()) {
      NodeIterator kidd = node.childIterator();
      while (kidd.hasNext()) {
        markAll(kidd.next());
      }
    }
  }

  // ---------------------------------------------------- candidate counter
  private class Counter {
    int count;
  }
}
