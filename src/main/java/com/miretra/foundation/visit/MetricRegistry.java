/*
 * Keeps the metrics of a language base in a map by name, filled first by the constructor with
 * elementary metrics whose scopes come from the FilterProvider. loadMetrics then reads XML
 * children that carry a "key" attribute, defining redirect metrics and renaming or describing
 * entries that must already be registered.
 */
package com.miretra.foundation.visit;

import com.miretra.foundation.graph.measure.CoupledObjects;
import com.miretra.foundation.graph.measure.Coupling;
import com.miretra.foundation.graph.measure.Hub;
import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.FilterProvider;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.coupling.ModuleCoupling;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.jdom.Element;

/**
 * A metric registry - that is, the manager/director of all metrics associated
 * with a language base.
 * 
 */
public abstract class MetricRegistry implements MetricProvider {

  /**
   * Maps each metric name to its metric; a later registration under the same name replaces the
   * earlier one.
   */
  private final Map entries = new HashMap();

  public MetricRegistry(FilterProvider fp) {

    NodeFilter elementFilter = fp.getFilter("container");
    NodeFilter virtualFilter = fp.getFilter("virtual");

    //metrics that are meaningful to raw edge collections
    defineElementary("Gedges", elementFilter, GraphMetric.EDGES);
    defineElementary("Gnodes", elementFilter, GraphMetric.NODES);
    defineElementary("Gtangles", elementFilter, GraphMetric.TANGLES);
    defineElementary("Gnlc", elementFilter, GraphMetric.NLC);
    defineElementary("Tanglicity", virtualFilter, new TangleMetric());

    //metrics that are meaningful only to module-capable code bases
    NodeFilter moduleFilter = fp.getFilter("module");
    // With no "module" filter, the four module metrics are not registered, so later lookups of
    // their names throw.
    if (moduleFilter == null) {
      HeadwayLogger.info("[INFO] Module coupling metrics not available!");
    }
    else {

      // One ModuleCoupling instance is shared by all four module measures.
      ModuleCoupling modCoup = new ModuleCoupling(moduleFilter);
      // CPe and CPa differ only in the byte passed to Coupling.
      defineElementary("CPe",
          moduleFilter,
          new NumericMeasure(new Coupling((byte) 0), modCoup));
      defineElementary("CPa",
          moduleFilter,
          new NumericMeasure(new Coupling((byte) 1), modCoup));
      defineElementary("CBO",
          moduleFilter,
          new NumericMeasure(new CoupledObjects(), modCoup));
      defineElementary("Hub", moduleFilter, new NumericMeasure(new Hub(), modCoup));
    }
  }

  protected final ElementaryMetricImpl defineElementary(String name, NodeFilter scope,
      MeasureSource calc) {
    ElementaryMetricImpl m = new ElementaryMetricImpl(name, scope, calc);
    register(m);
    return m;
  }

  protected final void register(Attributed m) {
    entries.put(m.getName(), m);
  }

  protected final void replace(Attributed m) {
    if (entries.containsKey(m.getName())) {
      entries.remove(m.getName());
    }
    entries.put(m.getName(), m);
  }

  /**
   * Unknown names throw rather than return null, so loadMetrics stops on an XML key that was never
   * registered.
   */
  public final Attributed getEntry(String name) {
    Attributed m = (Attributed) entries.get(name);
    if (m == null) {
      throw new NoSuchElementException("Unknown metric '" + name + "'");
    }
    return m;
  }

  public final void loadMetrics(Element parent) {
    List children = parent.getChildren();
    for (Iterator it = children.iterator(); it.hasNext();) {
      Element child = (Element) it.next();
      String metricKey = child.getAttributeValue("key");
      // Children without a "key" attribute are skipped.
      if (metricKey != null) {

        // The redirect is registered before getEntry, so the lookup below finds it and the name
        // and description apply to it too.
        if ("redirect-metric".equals(child.getName())) {
          defineRedirect(metricKey, child);
        }

        Attributed result = getEntry(metricKey);

        //adjust metric's name
        if (child.getAttributeValue("name") != null) {
          // For key "Gedges" with name "Edges", the metric is renamed and also stored under
          // "Edges"; the "Gedges" mapping still points to the same object.
          result.setName(child.getAttributeValue("name"));
          register(result);
        }
        Element desc = child.getChild("description");
        if (desc != null) {
          result.setDescription(desc.getTextTrim());
        }
      }
    }
  }

  /**
   * Every "elementary-metric" child's key must name an ElementaryMetricImpl already registered;
   * with no such children the redirect gets zero alternatives.
   */
  private void defineRedirect(String key, Element parent) {
    List children = parent.getChildren("elementary-metric");

    ElementaryMetricImpl[] alternatives = new ElementaryMetricImpl[children.size()];
    for (int m = 0; m < children.size(); m++) {
      alternatives[m] = (ElementaryMetricImpl) getEntry(((Element) children.get(m))
          .getAttributeValue("key"));
    }

    register(new RedirectMetric(key, alternatives));
  }

}
