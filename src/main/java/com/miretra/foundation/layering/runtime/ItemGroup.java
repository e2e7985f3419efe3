/*
 * Row of RuntimeItems in a grid. getItemCount caches the superclass count, while the totals, score
 * and flattened item list are summed afresh over the items on each call. invalidateCache clears
 * the cached count and cascades to every item.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayerGrid;
import com.miretra.foundation.layering.LayerRow;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup extends LayerRow implements ItemSource {
  
  /**
   * -1 marks the count as not yet computed, so a real count of 0 is still cached.
   */
  private int cachedCount = -1;
  
  protected ItemGroup(LayerGrid model) {
    super(model);
  }

  protected ItemGroup(com.miretra.foundation.layering.AbstractGrid grid) {
    super(grid);
  }

	@Override
	public final int getItemCount() {
		if (cachedCount == -1) {
			cachedCount = super.getItemCount();
		}
		
		return cachedCount;
	}

	public final RuntimeItem getItem(int i) {
		return (RuntimeItem)itemAt(i);
	}


	/**
	 * Sums each item's own total rather than counting the items of this row.
	 */
	public final int getTotalCount() {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			RuntimeItem node = getItem(i);
      count += node.getTotalCount();   
		}
		
		return count;
	}
	
	public final int getTotalScore() {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			RuntimeItem node = getItem(i);
      count += node.getScore();   
		}
		
		return count;
	}

	/**
	 * Concatenates each item's getAllItems in item order, so the list can be longer than the row.
	 */
	public final List getAllItems() {
		List result = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			RuntimeItem item = getItem(i);
			result.addAll(item.getAllItems());
		}
		
		return result;
	}
	
  /**
   * Until this runs, getItemCount keeps returning the count first computed, even after items
   * change.
   */
  void invalidateCache() {
    this.cachedCount = -1;
    
    for (int i = 0; i < items.size(); i++) {
      RuntimeItem item = getItem(i);
      item.invalidateCache();
    }
  }
}
