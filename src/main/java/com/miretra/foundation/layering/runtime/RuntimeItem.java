package com.miretra.foundation.layering.runtime;

import java.util.List;

/**
 * A cell of a running diagram together with the model items mapped onto it.
 */
public interface RuntimeItem {

  String getLabel();

  /** True if the other item lies inside this one. */
  boolean includes(RuntimeItem other);

  /** True if the item is excluded from the diagram by its own exclude list. */
  boolean isExplicitlyExcluded();

  /** Number of mapped items of this item and the items nested in it. */
  int getTotalCount();

  /** Number of violations in which this item takes part. */
  int getScore();

  /** The mapped graph nodes of this item and the items nested in it. */
  List getAllItems();

  /** The packed state flags of the model node the item stands for; 0 when it stands for none. */
  int getFlags();

  /** Forgets cached counts. */
  void invalidateCache();
}
