/*
 * Writes an xs-config element with one entry per item of the session's threshold metric value,
 * giving metric name, threshold and scope, then stores it. When the session returns no value,
 * nothing is written or stored.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.visit.MetricItem;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.seaview.pages.collectors.Collector;

import org.jdom.Element;

public class XSConfigCollector extends Collector {

  @Override
  public void collect(XmlSettingsElement session) throws Exception {

    ThresholdMetricValue tmv = session.getThresholdMetricValue(false);
    if (tmv != null) {

      //produce the element
      Element co = newElement(session.getElement(), "xs-config"); //$NON-NLS-1$
      // An empty value still yields and stores an empty xs-config element.
      for (int i = 0; i < tmv.getCount(); i++) {

        MetricItem item = tmv.get(i);
        Element c = newElement(co, "entry"); //$NON-NLS-1$
        addValue(c, "metric", item.getMetric().getName()); //$NON-NLS-1$
        addValue(c, "threshold", item.getThreshold()); //$NON-NLS-1$
        addValue(c, "scope", item.getScope()); //$NON-NLS-1$
      }

      //store the element
      store(session, co);
    }

  }

}
