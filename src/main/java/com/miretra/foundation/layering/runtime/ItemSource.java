package com.miretra.foundation.layering.runtime;

import java.util.List;

/**
 * A group of runtime items, such as a row of a running diagram.
 */
public interface ItemSource {

  int getItemCount();

  RuntimeItem getItem(int i);

  int getTotalCount();

  List getAllItems();
}
