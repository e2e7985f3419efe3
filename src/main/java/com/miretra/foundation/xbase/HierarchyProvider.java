package com.miretra.foundation.xbase;

import com.miretra.util.job.JobContext;

/**
 * Supplies the base model whose hierarchy a view is built on.
 */
public interface HierarchyProvider extends XBaseBuilder {

   /** The hierarchy made so far. */
   XbSet getHierarchy();

   /** Builds the hierarchy. */
   XbSet createHierarchy(JobContext job) throws Exception;

   default XbSet build(JobContext job) throws Exception {
      // Builds again on every call rather than returning getHierarchy.
      return createHierarchy(job);
   }
}
