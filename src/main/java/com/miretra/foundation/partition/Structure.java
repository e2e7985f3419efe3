package com.miretra.foundation.partition;

/**
 * A way of structuring the items of a view into groups, as chosen by the user.
 */
public interface Structure {

  /** The name shown for this structure. */
  String getName();
}
