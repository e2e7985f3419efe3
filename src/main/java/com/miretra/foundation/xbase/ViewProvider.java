package com.miretra.foundation.xbase;

import com.miretra.foundation.filter.ViewFilter;
import com.miretra.util.job.JobContext;

/**
 * Builds a view of the model: its base set, name, options and what the user may do with it.
 */
public interface ViewProvider extends XBaseBuilder {

   XbSet buildXbSet(JobContext ctx);

   String getViewName();

   String getViewDescription();

   /** The filter options of the view, or null. */
   ViewFilter getOptions();

   boolean isSplittable();

   boolean isCollapsible();

   boolean isMovable();

   default XbSet build(JobContext ctx) throws Exception {
      // buildXbSet declares no checked exception; build only widens that for XBaseBuilder.
      return buildXbSet(ctx);
   }
}
