/*
 * Computes layering-violation statistics and writes them as a "violations" element under the
 * settings root, with one "diagram" child per layer diagram. When the settings hold no layering
 * runtime yet, it builds one from the layering model, stores it and checks each lite-base edge
 * that the comparison mode lets through. The ViolationDependency wrapper updates the collector's
 * counters: population in its constructor and violations in its violates callback. When a runtime
 * already exists, the totals come from it and the population is counted from the model graph
 * instead.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.RuleRuntime;
import com.miretra.foundation.layering.runtime.RuntimeEntry;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xbase.LiteBase;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.pages.SeaviewIconFactory;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.layering.LayerDisplayOptions;
import com.miretra.widgets.layering.view.LayeringDiagram;
import com.miretra.widgets.icons.IconLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.jdom.Element;

public class LayeringViolationsCollector extends Collector {

  /**
   * Comparison modes for setComparisonMode: MODE_ALL checks every edge, while the other two limit
   * the check to edges flagged by isFlagSetNegative or by isRemoved.
   */
  public static final int	MODE_ALL				= 0;

  public static final int	MODE_ONLY_NEW			= 1;

  public static final int	MODE_ONLY_DELETED		= 2;

  private final boolean		withImages;

  /**
   * Holds the RuleRuntime entries reported through violates; being a set, it lists a rule broken
   * by several edges once.
   */
  private final Set	violatedRules	= new HashSet();

  private int				totalViolations, weightedViolations;

  private int				addedViolations, addedWeighted;

  private int				removedViolations, removedWeighted;

  /**
   * Population: the number of checked edges and the sum of their weights.
   */
  private int				pop, popWeighted;

  private int				comparisonMode			= MODE_ALL;

  private PatternProvider	pp;

  private LayerDisplayOptions	imageRenderer			= null;

  /**
   * Chooses whether a newly built runtime is stored with setGlobalProperty or with setProperty.
   */
  private boolean			useGlobalVariable		= true;

  public LayeringViolationsCollector() {
    this(false);
  }

  public LayeringViolationsCollector(boolean withImages) {
    this.withImages = withImages;
  }

  public int getComparisonMode() {
    return comparisonMode;
  }

  public void setComparisonMode(int mode) {
    this.comparisonMode = mode;
  }

  public boolean isUseGlobalVariable() {
    return useGlobalVariable;
  }

  public void setUseGlobalVariable(boolean flag) {
    this.useGlobalVariable = flag;
  }

  @Override
  public void collect(final XmlSettingsElement settings) throws Exception {

    // start with empty stuff
    violatedRules.clear();

    // Each counter starts at zero because ViolationDependency adds to these fields, so a reused
    // collector would otherwise carry over earlier totals.
    totalViolations = 0;
    weightedViolations = 0;
    addedViolations = 0;
    addedWeighted = 0;
    removedViolations = 0;
    removedWeighted = 0;
    pop = 0;
    popWeighted = 0;

    LanguagePack lp = settings.getLangPack(true);
    // pp must be set before any ViolationDependency names a node, since describeNode throws while
    // it is null.
    pp = settings.getLangPack(true).getPatternProvider();

    // first check if the LSR has already been created for this options set
    LayeringRuntime lsr = settings.getLayeringRuntime(false);

    // create the lsr if necessary
    if (lsr == null) {

      // get layering model
      LayeringModel system = settings.getLayeringSystem(false);

      // Without a layering model nothing is written, not even the "violations" element.
      if (system == null) {
        return;
      }

      lsr = new LayeringRuntime(system, false);

      // The runtime is kept in the settings under "layering-runtime", either globally or for these
      // settings only.
      if (useGlobalVariable) {
        settings.setGlobalProperty("layering-runtime", lsr);
      } else {
        settings.setProperty("layering-runtime", lsr);
      }

      // iterate through the lite-base graph
      LiteBase base = (LiteBase) settings.getProperty("lite-base", true);

      EdgeCursor ec = base.graph.edgeIterator();
      while (ec.hasNext()) {
        Edge e = ec.next();
        // MODE_ONLY_DELETED checks only removed edges and MODE_ONLY_NEW only edges for which
        // isFlagSetNegative holds; any other mode checks all. Removed edges never enter the
        // population, so MODE_ONLY_DELETED leaves pop at 0.
        if (comparisonMode == MODE_ONLY_DELETED && !EdgeRules.isRemoved(e)) {
          continue;
        } else if (comparisonMode == MODE_ONLY_NEW && !EdgeRules.isFlagSetNegative(e)) {
          continue;
        }
        // the dependency records its own violations, so the result is not needed
        lsr.checkDependency(new ViolationDependency(e), null);
      }

    } else {
      // In this branch the added and removed counts stay 0, since only violates updates them.
      totalViolations = lsr.getViolationCount();
      weightedViolations = lsr.getWeightedViolationCount();

      ModelGraph hv = settings.getHv(true);
      Graph graph = hv.source.graph;
      
      // With a first dicer configured, the population is taken from the diced collaboration slice
      // instead of the whole source graph.
      if(lp.getDicers() != null && lp.getDicers()[0] != null) {
      	Graph g2 = hv.getGraphNode(lp.getCollaborationSlicer(), true);
      	graph = lp.getDicers()[0].dice(g2);
      }
        
        
      // For example, edges of weight 2, 0 and 3 give pop 3 and popWeighted 5.
      pop = graph.getEdges().size();
      Iterator edgeIt = graph.getEdges().iterator();
      while (edgeIt.hasNext()) {
        Edge edge = (Edge) edgeIt.next();
        popWeighted += edge.getWeight();
      }
    }

    Element root = addChild(settings.getRoot(), "violations");

    addValue(root, "total", totalViolations);
    addValue(root, "total-weighted", weightedViolations);
    addValue(root, "population", pop);
    addValue(root, "population-weighted", popWeighted);
    addValue(root, "added", addedViolations);
    addValue(root, "added-weighted", addedWeighted);
    addValue(root, "removed", removedViolations);
    addValue(root, "removed-weighted", removedWeighted);
    addValue(root, "violated-rules", this.violatedRules.size());

    for (int i = 0; i < lsr.getDiagramCount(); i++) {

      final LayerRuntime layerRuntime = lsr.getLayerRuntime(i);

      // calculate the information for this diagram
      final Element diag = addChild(root, "diagram");
      // This local value shadows the field and holds only this diagram's weighted count.
      int violations = layerRuntime.getViolationCount();
      int weightedViolations = layerRuntime.getWeightedViolationCount();

      addValue(diag, "name", layerRuntime.getName());
      addValue(diag, "num-violations", violations);
      // A diagram with violations but a weighted count of zero reports its plain count, e.g. 4 and
      // 0 become 4 and 4.
      if (violations > 0 && weightedViolations == 0) {
        weightedViolations = violations;
      }
      addValue(diag, "num-weighted-violations", weightedViolations);

      addChild(diag, "description").setText(layerRuntime.getDescription());

      // invokeAndWait runs the component build on the Swing event thread and waits, so width and
      // height are added to diag before the loop goes on. invokeAndWait fails when the caller is
      // already on that thread. An exception inside is only logged, leaving diag without a width
      // and height.
      if (withImages) {

        // Create a dummy diagram so that we can generate an image
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            try {
              LayeringDiagram diagram = new LayeringDiagram(layerRuntime, null, null, getImageRenderer(settings.getLangPack(true)), true, null);

              // The component is sized and made displayable with addNotify so that layout runs
              // without a window; only the resulting size is recorded.
              diagram.setSize(diagram.getPreferredSize());
              diagram.addNotify();
              diagram.setVisible(true);
              diagram.validate();

              addValue(diag, "width", diagram.getPreferredSize().width);
              addValue(diag, "height", diagram.getPreferredSize().height);

            } catch (Exception ex) {
              HeadwayLogger.warning(ex.getMessage());
            }
          }
        });

      }

      Iterator rules = violatedRules.iterator();
      while (rules.hasNext()) {
        RuleRuntime rule = (RuleRuntime) rules.next();
        // A violated rule goes only under the diagram whose grid model is this layer runtime, and
        // only when getElement(1) returns an element, which is then renamed "violated-rule".
        if (isInDiagram(rule, layerRuntime)) {
          Element e = rule.getElement(1);
          if (e != null) {
            e.setName("violated-rule");
            diag.addContent(e);
          }
        }
      }
      
    }
  }
  
  /**
   * Built on first use and kept for the collector's lifetime, so the language pack of the first
   * call is used afterwards.
   */
  private LayerDisplayOptions getImageRenderer(LanguagePack lp) {
    
    if(imageRenderer == null) {
      ResourceUtil ir  = ResourceUtil.getDefault().forPath("/images/");
      IconLoader il = new IconLoader(ir);
      imageRenderer = new SeaviewIconFactory(lp, il, false);
    }
    
    return imageRenderer;
  }

  private boolean isInDiagram(RuleRuntime rule, LayerRuntime diagram) {
    // The cast requires each violated rule to be a RuntimeLink.
    return ((RuntimeLink) rule).getSourceItem().getLayerRow().getGrid().getModel() == diagram;
  }

  /**
   * Adapts a graph edge to the runtime's dependency interface and feeds the enclosing collector's
   * counters.
   */
  private class ViolationDependency implements LSRDependency {

    final Edge edge;

    private boolean reported = false;

    ViolationDependency(Edge edge) {
      this.edge = edge;
      // Removed edges are still checked but left out of the population.
      if (!EdgeRules.isRemoved(edge)) {
        pop++;
        popWeighted += edge.getWeight();
      }
    }

    public Edge getEdge() {
      return edge;
    }

    public Object getSource() {
      return edge.source;
    }

    public String getNavigatableSourceName() {
      return describeNode(edge.source);
    }

    public Object getTarget() {
      return edge.target;
    }

    public String getNavigatableTargetName() {
      return describeNode(edge.target);
    }

    protected String describeNode(Node node) {
      if (pp == null) {
        throw new IllegalStateException("No pattern provider available");
      }
      return node.toString() + pp.getHStringSeparator() + 'X';
    }

    public boolean isNew() {
      return EdgeRules.isFlagSetNegative(edge);
    }

    public Element toElement() {
      Element dependency = new Element("dependency");
      addValue(dependency, "from", edge.source);
      addValue(dependency, "to", edge.target);
      return dependency;
    }

    public void violates(RuntimeEntry rule, LayerRuntime runtime) {
      violatedRules.add(rule);
      // The reported flag makes each edge count once even when the runtime reports it for several
      // rules, while every rule still goes into violatedRules.
      if (!reported) {
        reported = true;
        // A removed edge counts only as removed; any other edge counts in the totals and, when
        // isFlagSetNegative holds, also as added. A weight of 0 counts as 1, so weights 5 and 0
        // add 6 to a weighted total.
        if (EdgeRules.isRemoved(edge)) {
          removedViolations++;
          if (edge.getWeight() != 0) {
            removedWeighted += edge.getWeight();
          } else {
            removedWeighted++;
          }
        } else {
          totalViolations++;
          if (edge.getWeight() != 0) {
            weightedViolations += edge.getWeight();
          } else {
            weightedViolations++;
          }
          if (EdgeRules.isFlagSetNegative(edge)) {
            addedViolations++;
            if (edge.getWeight() != 0) {
              addedWeighted += edge.getWeight();
            } else {
              addedWeighted++;
            }
          }
        }
      }
    }

    public int getWeight() {
      return edge.getWeight();
    }

  }
}
