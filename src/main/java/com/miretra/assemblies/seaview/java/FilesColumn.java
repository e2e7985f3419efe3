package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.table.TableColumnBase;

/**
 * Column showing the files of a classpath, values are shown as they are.
 */
class FilesColumn extends TableColumnBase {

	public FilesColumn() {
		super.setTitle("Files");
		// Values are shown as strings, unchanged, in a column 250 wide.
		super.setColumnClass(String.class);
		super.setWidth(250);
	}

	@Override
	public Object convertValue(Object value) {
		return value;
	}
}
