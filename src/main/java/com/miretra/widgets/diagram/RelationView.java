/*
 * Lets picked diagram nodes expose their model item and tooltip.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.ModelItem;

public interface RelationView {
  
  public String getTooltipText();
  
  public ModelItem getGraphItem();

}
