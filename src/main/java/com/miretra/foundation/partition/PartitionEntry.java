package com.miretra.foundation.partition;

import java.util.List;

/**
 * An entry of a partition that brings further items along when it is selected.
 */
public interface PartitionEntry {

  /** The items selected together with this entry. */
  List getAuxiliaryItems();
}
