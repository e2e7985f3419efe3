/*
 * Shows a graph passed in the navigation event's supplemental value and offers two toolbar
 * groupings. Both menu choices are CustomPartitioner shells that start empty. When a partitioner
 * is selected, it is cast to an AutoLevelPartitioner and becomes the group-by-design partitioner,
 * and a copy limited to level 0 becomes the group-by-parent one. Clearing the selection empties
 * both, and double-clicks do nothing.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.partition.AutoLevelPartitioner;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.widgets.action.ChoiceGroup;

import org.jdom.Element;

/**
 * A windowlet that shows a customized graph visualization.
 */
public class SliceGraphWindowlet extends AbstractGraphWindowlet {

  /**
   * Partitioner that delegates to an auto-level partitioner supplied at runtime.
   */
  private class CustomPartitioner implements Partitioner {

    /**
     * Set by onPartitionerSelected; null until then and after the selection is cleared.
     */
    AutoLevelPartitioner partitioner;

    public int getKind() {
      return 4;
    }

    public String getName() {
      return "Custom partitioner";
    }

    public boolean partition(Decoration node) {
      if (partitioner != null) {
        return partitioner.partition(node);
      } else {
        // With no partitioner set, partitioning logs a warning and returns false, so no node is
        // grouped.
        HeadwayLogger.warning(" Probable state error in SliceGraphWindowlet: auto-level partitioner not available");
        return false;
      }
    }

  }

  private static final String tooBigMessage =
      "<html>Graph too big. Try the <b>auto-partition</b> or <b>Group by</b> options on the toolbar"
      + " for a more manageable view, or select <b>Show as Matrix</b>";

  public SliceGraphWindowlet(Browser browser, Element e) {

    super(browser, e, tooBigMessage);
  }


  @Override
  protected void initPartitioner(ApplicationContext context, ChoiceGroup partitionerMenu) {

    partitionerMenu.addChoice(
        context.getWindow().getActionFactory().createAction("Group by parent", "group-by-parent.gif"),
        new CustomPartitioner());

    partitionerMenu.addChoice(
        context.getWindow().getActionFactory().createAction("Group by design", "group-by-design.gif"),
        new CustomPartitioner());

  }

  @Override
  protected void onPartitionerSelected(Partitioner selector) {

    // Items 1 and 2 are taken to be the two choices added in initPartitioner, in that order; the
    // casts throw if the menu holds anything else there.
    CustomPartitioner groupByParent = (CustomPartitioner) partitionerMenu.getItem(1);
    CustomPartitioner groupByDesign = (CustomPartitioner) partitionerMenu.getItem(2);

    if (selector != null) {
      groupByDesign.partitioner = (AutoLevelPartitioner) selector;
      // The parent grouping is a clone, so setting its maximum level to 0 leaves the design
      // grouping's levels unchanged.
      groupByParent.partitioner = (AutoLevelPartitioner) groupByDesign.partitioner.clone();
      groupByParent.partitioner.setMaxLevel(0);
    } else {
      groupByParent.partitioner = null;
      groupByDesign.partitioner = null;
    }

  }

  @Override
  protected com.miretra.foundation.partition.Presentation getGraphFor(NavigationEvent event) {

    com.miretra.foundation.partition.Presentation p;
    // Anything other than a Presentation, including null, gives no graph.
    if (event.getSupplemental() instanceof com.miretra.foundation.partition.Presentation) {
      p = (com.miretra.foundation.partition.Presentation) event.getSupplemental();
    } else {
      return null;
    }
    return p;

  }

  @Override
  protected boolean isLegendEnabled() {
    return true;
  }

  @Override
  protected boolean usesPreviewPanel() {
    return false;
  }

  @Override
  protected void updateViews() {

    // True only when the partitioned graph is itself a CustomPartitioner; this flag sets the
    // legend's custom label.
    boolean showPartitionWarning = getPartitionedGraph() instanceof CustomPartitioner;

    legendPanel.setCustomLabel(showPartitionWarning);

  }

  public void handleDoubleClick(HiNode hiNode) {

  }

}
