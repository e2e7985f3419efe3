/*
 * A component that can be switched into or out of a busy state.
 */
package com.miretra.widgets.busy;

public interface BusyTarget {

	void setBusy(boolean busy);

}
