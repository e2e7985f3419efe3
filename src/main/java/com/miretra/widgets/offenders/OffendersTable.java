package com.miretra.widgets.offenders;

import com.miretra.widgets.table.DependencyTable;

/**
 * The table of the excess-complexity offenders of a snapshot.
 */
public class OffendersTable extends DependencyTable {

  /**
   * installTracker is passed straight to the DependencyTable constructor.
   */
  public OffendersTable(boolean installTracker) {
    super(installTracker);
  }
}
