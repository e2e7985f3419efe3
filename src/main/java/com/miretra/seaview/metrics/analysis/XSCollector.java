/*
 * Writes an xs-summary XML element for the session. If the language pack lacks the model's
 * metadata, it writes only an unavailable child. Otherwise it roots the threshold metric at the
 * origin and analyses that tree. It then adds a slice breakdown and an overall violator list, each
 * capped by a configurable limit, and stores the element.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeOrder;
import com.miretra.foundation.visit.MetricItem;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.seaview.pages.collectors.Collector;
import com.miretra.util.ListSorter;

import java.util.List;

import org.jdom.Element;

public class XSCollector extends Collector {

  /**
   * Config keys for the violator caps; the defaults are 5 per slice and 10 overall, and a limit of
   * 0 or less means no cap.
   */
  public static final String PARAM_MAX_VIOLATORS_SLICE = "max-violators-per-slice",
      PARAM_MAX_VIOLATORS_ALL = "max-violators-all";

  @Override
  public void collect(XmlSettingsElement session) throws Exception {

    Element xse = newElement(session.getElement(), "xs-summary"); //$NON-NLS-1$
    ThresholdMetric tm = session.getXsThresholdMetric(true);
    ModelGraph hv = session.getHv(true);
    HiNode origin = session.getOrigin(true);

    if (!session.getLangPack(true).contains(hv.metadata)) {
      newElement(xse, "unavailable"); //$NON-NLS-1$
      return;
    }

    // create an analysis for the entire model
    tm.setRoot(origin, true, true);
    MetricSelection ms = new MetricSelection(origin, tm);
    // With no violators map, the analysis adds no extra violators, so the lists hold only nodes
    // the slices found.
    XSAnalysis xsa = new XSAnalysis(ms, null, hv, true);

    // refresh metric configuration
    session.session.refresh();

    // The cast assumes a composite metric value, the same cast the analysis constructor makes.
    ThresholdMetricValue tmv = (ThresholdMetricValue) xsa.getSource().getThresholdMetric().getMetric();

    //attach whole model slice breakdown analysis
    addSliceInfo(xsa, xse, getConfig().getInt(PARAM_MAX_VIOLATORS_SLICE, 5));

    //attach whole model violators summary
    addViolatorsInfo(xsa.getViolators(), tmv, xse, getConfig().getInt(PARAM_MAX_VIOLATORS_ALL, 10));

    store(session, xse);
  }

  /**
   * Attach information about cumulative xs and its component xs metric elements.
   */
  private void addSliceInfo(XSAnalysis xsa, Element xse, int maxViolators) {

    // describe slice breakdown of xs
    Element summary = newElement(xse, "summary"); //$NON-NLS-1$
    addValue(summary, "size", xsa.getSource().getRoot().getSize()); //$NON-NLS-1$
    addValue(summary, "cumulative-xs", xsa.getTotal()); //$NON-NLS-1$
    addValue(summary, "average-xs", xsa.getAverage()); //$NON-NLS-1$
    for (int f = 0; f < xsa.getSliceCount(); f++) {

      XSSlice slice = xsa.getSlice(f);
      Element ms = newElement(summary, "slice"); //$NON-NLS-1$

      MetricItem item = slice.getMetric();
      addValue(ms, "metric", item.getMetric().getName()); //$NON-NLS-1$
      addValue(ms, "threshold", item.getThreshold()); //$NON-NLS-1$
      addValue(ms, "scope", item.getScope()); //$NON-NLS-1$

      // Contributors are in-scope nodes, and offenders are the ones with a positive value.
      addValue(ms, "num-contributors", slice.getCount()); //$NON-NLS-1$
      addValue(ms, "num-offenders", slice.getViolatorCount()); //$NON-NLS-1$
      addValue(ms, "cumulative-xs", slice.getTotal()); //$NON-NLS-1$
      // Share of the whole-model total, or 0 when that total is 0.
      addValue(ms, "proportion-of-xs", slice.getContribution()); //$NON-NLS-1$

      // describe slice violators
      addViolatorsInfo(slice.getViolators(), slice.getMetric(), ms, maxViolators);

    }
  }

  /**
   * Sorts violators by the given measure, writes the full count, then at most limit entries. With
   * 12 violators and a limit of 10, count is 12, ten entries follow, and truncated-at is 10.
   * Exactly 10 violators produce no truncated-at.
   */
  private void addViolatorsInfo(List violators, Attributed measure, Element to, int limit) {

    //sort violators
    ListSorter os = new ListSorter(new NodeOrder.MeasureOrder(measure));
    os.setReversed(false);
    List sorted = os.sorted(violators);

    //add list of violators
    Element co = newElement(to, "offenders"); //$NON-NLS-1$
    addValue(co, "count", sorted.size()); //$NON-NLS-1$
    for (int i = 0; i < sorted.size(); i++) {

      if (limit > 0 && i == limit) {
        addValue(co, "truncated-at", i); //$NON-NLS-1$
        break;
      }

      HiNode node = (HiNode) sorted.get(i);
      Element cv = nodeElement(co, node);
      addValue(cv, "size", node.getSize()); //$NON-NLS-1$

      // The whole-model list passes the composite value. Each node gets its xs value and one
      // metric child per component whose scope accepts it and that has a measurement.
      if (measure instanceof ThresholdMetricValue) {
        addValue(cv, "xs", node.getMeasurement(measure).getValue()); //$NON-NLS-1$
        ThresholdMetricValue scalar = (ThresholdMetricValue) measure;
        for (int f = 0; f < scalar.getCount(); f++) {
          MetricItem tm = scalar.get(f);
          if (tm.getScope().accept(node)) {
            Attributed am = tm.getMetric();
            Measurement m = node.getMeasurement(am);
            if (m != null) {
              Element sm = newElement(cv, "metric"); //$NON-NLS-1$
              addValue(sm, "name", am.getName()); //$NON-NLS-1$
              addValue(sm, "value", m.getValue()); //$NON-NLS-1$
              addValue(sm, "threshold", tm.getThreshold()); //$NON-NLS-1$
            }
          }
        }
      } else if (measure instanceof MetricItem) {
        MetricItem tm = (MetricItem) measure;
        addValue(cv, "value", node.getMeasurement(tm.getMetric()).getValue()); //$NON-NLS-1$
      } else {
        // Any other measure is logged, and the entry keeps only its size.
        HeadwayLogger.info("Unexpected case in XSCollector::attachViolatorsInfo"); //$NON-NLS-1$
      }
    }
  }
}
