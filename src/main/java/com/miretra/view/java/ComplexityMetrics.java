/*
 * Holds the single registry of complexity metrics over the node types from NodeTypes. It defines
 * an elementary extended-cyclomatic metric on method nodes, renames the existing Gnlc entry to
 * Tangled and registers it, and registers a Fat redirect metric over the Gedges entry and the
 * extended-cyclomatic metric.
 */
package com.miretra.view.java;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.visit.ElementaryMetricImpl;
import com.miretra.foundation.visit.MeasureSource;
import com.miretra.foundation.visit.MetricRegistry;
import com.miretra.foundation.visit.RedirectMetric;
import com.miretra.build.graph.PomArtifactNode;

/**
 * Registry for complexity metrics.
 */
public class ComplexityMetrics extends MetricRegistry {

  private static final ComplexityMetrics instance = new ComplexityMetrics();

  public static ComplexityMetrics getInstance() {
    return instance;
  }

  public static final String cyclomaticKey = "CC"; // Cyclomatic
  public static final String extendedCyclomaticKey = "CCX"; // Extended Cyclomatic

  /**
   * Field initializers run after the super constructor call and before the constructor body, so
   * this metric already exists when the body puts it in the Fat array.
   */
  public final ElementaryMetricImpl extendedCyclomaticMetric = defineElementary(
      extendedCyclomaticKey,
      NodeTypes.getInstance().methodType,
      new ComplexityCounter(true));

  private ComplexityMetrics() {

    super(NodeTypes.getInstance());

    final String gnlcKey = "Gnlc";

    Attributed urMetric1 = getEntry(gnlcKey);
    urMetric1.setKeyName("Tangled");
    urMetric1.setDescription("Measure of the degree to which an item contains tangled dependencies");
    register(urMetric1);

    ElementaryMetricImpl emetrics[] = new ElementaryMetricImpl[] {
        (ElementaryMetricImpl) getEntry("Gedges"), extendedCyclomaticMetric };
    RedirectMetric urMetric3 = new RedirectMetric("Fat", emetrics);
    urMetric3.setDescription("Measure of the (compositional/cyclomatic) complexity of an item");
    register(urMetric3);

  }

  private static class ComplexityCounter implements MeasureSource {

    final boolean extended;

    ComplexityCounter(boolean extended) {
      this.extended = extended;
    }

    /**
     * Yields the method's count only for method member nodes whose count is zero or more; every
     * other node, and a negative count, gives null.
     */
    public Number measure(HiNode n) {

      if (n instanceof MemberNode) {

        MemberNode memberNode = (MemberNode) n;

        if (memberNode.isMethod()) {
          PomArtifactNode artifactNode = (PomArtifactNode) memberNode.getMember();
          if (artifactNode.getCount(extended) >= 0)
            return new Integer(artifactNode.getCount(extended));
        }
      }

      return null;
    }
  }
}
