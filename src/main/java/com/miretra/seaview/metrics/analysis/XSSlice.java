/*
 * For one threshold metric item, accumulates the count of in-scope nodes, the nodes with a
 * positive value, and the sum of value times size. XSAnalysis fills it through addIfViolator
 * during its tree walk and reads total directly. getContribution divides by the owner's total, so
 * it is meaningful only after the owner is built.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.visit.MetricItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class XSSlice {

  private final XSAnalysis owner;
  private final MetricItem metric;

  /**
   * Fields are package-visible so XSAnalysis can read them; violators keeps the walk order.
   */
  final List violators = new ArrayList();

  double total = 0;
  int count = 0;

  XSSlice(XSAnalysis owner, MetricItem metric) {
    this.owner = owner;
    this.metric = metric;
  }

  /** Counts the node if in scope and records it as a violator when its measurement is positive. */
  boolean addIfViolator(HiNode node) {
    if (metric.getScope().accept(node)) {
      count++;
      Measurement m = node.getMeasurement(metric);
      // In-scope nodes with a null or non-positive value raise count but are not violators.
      if (m != null && m.getValue() != null && m.getValue().doubleValue() > 0) {
        // A node of size 20 with value 0.5 adds 10.
        total += (m.getValue().doubleValue() * node.getSize());
        violators.add(node);
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public XSAnalysis getOwner() {
    return owner;
  }

  public MetricItem getMetric() {
    return metric;
  }

  /**
   * Number of nodes in scope.
   */
  public int getCount() {
    return count;
  }

  public int getViolatorCount() {
    return violators.size();
  }

  /**
   * Nodes that violate the threshold of this slice.
   */
  public List getViolators() {
    // Returns the list itself, not a copy, so changes made by callers alter the slice.
    return violators;
  }

  public double getTotal() {
    return total;
  }

  public double getContribution() {
    return owner.getTotal() == 0 ? 0 : total / owner.getTotal();
  }

  public double getViolationFrequency() {
    // Three violators among 12 in-scope nodes give 0.25, which describe shows as 25%.
    return count == 0 ? 0.0 : (double) violators.size() / (double) count;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(metric.getMetric().getName());
    sb.append(" (");
    sb.append(metric.getScope());
    sb.append(")");
    return sb.toString();
  }

  public String describe(boolean html) {
    StringBuffer sb = new StringBuffer();
    if (html) {
      sb.append("<html>");
    }
    sb.append(toString());
    appendLine(sb, "Contribution to XS", getContribution(), true, html);
    appendLine(sb, "Violation frequency", getViolationFrequency(), true, html);
    appendLine(sb, "#Violators", getViolatorCount(), false, html);
    return sb.toString();
  }

  private void appendLine(StringBuffer sb, String label, double value, boolean percentage, boolean html) {
    if (html) {
      sb.append("<br>");
    } else {
      sb.append(" ");
    }
    sb.append(label);
    sb.append(": ");
    if (percentage) {
      sb.append(NumberFormat.getPercentInstance().format(value));
    } else {
      sb.append(NumberFormat.getInstance().format(value));
    }
  }
}
