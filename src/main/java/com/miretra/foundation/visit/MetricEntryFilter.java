package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A metric entry filter - that is, one that tests the <tt>Statistics</tt> which
 * generated attached <tt>Measurement</tt>s, and applies
 * <tt>removeAttachment</tt> to the metrics that pass the test.
 * 
 */
public class MetricEntryFilter {

  /**
   * A store of <tt>boolean</tt> acceptance values, keyed by the corresponding
   * <tt>Statistics</tt>. Ensures that each value is only tested once. 
   */
  private final Map accepted = new HashMap();

  /**
   * Filters the metric entries of the specified model.
   * 
   * @param tree root of the model to filter metric entries in
   */
  public void filter(ModelGraph tree) {
    // Walks the whole tree depth first, parents before children.
    filterNode(tree.root);
  }

  /**
   * Returns <tt>true</tt> if the specified metric passes the test. 
   */
  protected boolean accepts(Attributed stats) {
    // The default accepts everything, so this base filter removes every attachment it visits.
    return true;
  }

  /**
   * Applies <tt>removeAttachment</tt> to all accepted metrics of the node
   * and recurses down the tree.
   */
  private void filterNode(HiNode self) {

    // build a list of accepted metrics attached to this node
    List accept = new ArrayList();
    // Accepted metrics are collected first and removed afterwards, so the attachment iterator is
    // not changed while it is being walked.
    for (Iterator it = self.getAttachments(); it.hasNext(); ) {
      
      Measurement entry = (Measurement) it.next();
      Attributed stats = entry.getStatistics();

      // Each distinct metric is tested once per filter instance. Reusing an instance across models
      // reuses earlier results.
      Boolean testResult = (Boolean) accepted.get(stats);
      if (testResult == null) {
        accepted.put(stats, testResult = new Boolean(accepts(stats)));
      }
      if (testResult.booleanValue()) {
        // The metric itself is collected, not the entry, because removeAttachment takes the
        // Attributed.
        accept.add(stats);
      }
    }

    removeAttachments(self, accept.iterator());

    //recurse down over the tree
    for (NodeIterator it = self.getChildIterator(); it.hasNext(); ) {
      HiNode child = it.next();
      filterNode(child);
    }
  }

  private void removeAttachments(HiNode self, Iterator it) {
    while (it.hasNext()) {
      Attributed att = (Attributed) it.next();
      self.removeAttachment(att);
    }
  }


  /**
   * A filter that accepts only rollup metrics.
   */
  public static class RollupOnlyFilter extends MetricEntryFilter {

    @Override
    protected boolean accepts(Attributed stats) {
      // Only rollup metrics are removed; elementary entries stay attached.
      return stats.isRollup();
    }
    
  }
  
}
