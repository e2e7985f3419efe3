/*
 * A checkbox column, 40 wide, whose cell shows the support flag when the value is a SupportInfo.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.analysis.core.support.SupportInfo;
import com.miretra.widgets.table.TableColumnBase;

/**
 * Displays the support flag of an item.
 */
class SupportedColumn extends TableColumnBase {

	public SupportedColumn() {
		super.setTitle("Supported");
		super.setColumnClass(Boolean.class);
		super.setWidth(40);
	}

	@Override
	public Object convertValue(Object value) {
		// Any other value, including null, passes through unchanged.
		if (value instanceof SupportInfo) {
			return ((SupportInfo) value).isSupported();
		} else
			return value;
	}
}
