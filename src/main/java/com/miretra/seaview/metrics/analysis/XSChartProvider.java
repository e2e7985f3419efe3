/*
 * Base for builders that turn an XSAnalysis into a JFreeChart dataset and chart; getColor reads a
 * slice's "color" property, cast to Color.
 */
package com.miretra.seaview.metrics.analysis;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.AbstractDataset;

public abstract class XSChartProvider {

  abstract public AbstractDataset createDataset(XSAnalysis source);

  abstract public JFreeChart createChart(XSAnalysis source);

  protected Color getColor(XSAnalysis source, int sliceId) {
    XSSlice slice = source.getSlice(sliceId);
    return (Color) slice.getMetric().getProperty("color");
  }

}
