/*
 * Feeds a NodeCollector with the violators of an analysis over the whole model. Each node is
 * written as attributes: name, type, path and signature when present, xs value and size. The
 * constructor roots the threshold metric at the model root before building the analysis. For a
 * composite metric, each in-scope component with a measurement becomes a metric child with name,
 * value and threshold; a single metric item gives one child with only its value.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.visit.MetricItem;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.seaview.pages.collectors.NodeCollector;
import com.miretra.util.xml.XmlWriter;

import java.util.List;

public class XSElementCollector extends NodeCollector {

  final ThresholdMetric root;
  final XSAnalysis analysis;

  public XSElementCollector(ThresholdMetric root, ModelGraph model) throws Exception {
    this.root = root;
    root.setRoot(model.getRootNode(), true, true);
    MetricSelection ms = new MetricSelection(model.getRootNode(), root);
    this.analysis = new XSAnalysis(ms);
  }

  @Override
  public List getNodes() {
    // The analysis builds a new list on each call, and its order is not fixed.
    return analysis.getViolators();
  }

  @Override
  protected void writeNode(XmlWriter xw, HiNode node) {

    xw.attr("xs-name", node.getName(true));
    xw.attr("xs-type", node.getType());

    String pv = node.getPath();
    // Path and signature are optional; null values produce no attribute.
    if (pv != null) {
      xw.attr("path", pv);
    }
    String s = node.getSig();
    if (s != null) {
      xw.attr("sig", s);
    }

    Measurement m = node.getMeasurement(root.getMetric());
    xw.attr("xs", String.valueOf(m.getValue()));
    xw.attr("size", String.valueOf(node.getSize()));

    //encode composite metric attribution
    if (root.getMetric() instanceof ThresholdMetricValue) {
      ThresholdMetricValue tmv = (ThresholdMetricValue) root.getMetric();
      for (int i = 0; i < tmv.getCount(); i++) {

        MetricItem foo = tmv.get(i);
        // Components whose scope rejects the node are skipped, as are those with no measurement.
        if (foo.getScope().accept(node)) {
          Attributed km = foo.getMetric();
          m = node.getMeasurement(km);
          if (m != null) {
            xw.open("metric");
            xw.attr("name", km.getName());
            xw.attr("value", String.valueOf(m.getValue()));
            xw.attr("threshold", String.valueOf(foo.getThreshold()));
            xw.close("metric");
          }
        }
      }
    }
    //encode elementary metric attribution
    else if (root.getMetric() instanceof MetricItem) {
      MetricItem foo = (MetricItem) root.getMetric();
      xw.open("metric");
      m = node.getMeasurement(foo.getMetric());
      xw.attr("value", String.valueOf(m.getValue()));
      xw.close("metric");
    }
  }
}
