package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.NavigationEvent;

/**
 * A selection made in the code map: the primary node, the map's runtime and the selected items.
 */
public class CodemapSelectionEvent extends NavigationEvent {

	/** Set when only the primary node matters, not the items. */
	public final boolean primaryOnly;

	/** Set when the map should select the node even if it is already shown. */
	public final boolean forceSelect;

	/**
	 * Kept as a plain Object; receivers cast it to the runtime type they expect.
	 */
	private final Object runtime;

	/**
	 * The array is stored as given, so every receiver of this event sees the same array.
	 */
	private final LayeringItem[] items;

	/**
	 * Leaves forceSelect off.
	 */
	public CodemapSelectionEvent(Object source, HiNode primary, Object runtime, LayeringItem[] items, boolean primaryOnly) {
		this(source, primary, runtime, items, primaryOnly, false);
	}

	public CodemapSelectionEvent(Object source, HiNode primary, Object runtime, LayeringItem[] items, boolean primaryOnly,
			boolean forceSelect) {
		super(source, primary);
		this.runtime = runtime;
		this.items = items;
		this.primaryOnly = primaryOnly;
		this.forceSelect = forceSelect;
	}

	/** The layering runtime the map showed. */
	public Object getRuntime() {
		return runtime;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public LayeringItem[] getItems() {
		return items;
	}
}
