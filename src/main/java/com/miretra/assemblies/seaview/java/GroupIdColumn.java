package com.miretra.assemblies.seaview.java;

import com.miretra.build.maven.ProjectLayout;
import com.miretra.widgets.table.TableColumnBase;

/**
 * A column which shows a project's group id.
 */

class GroupIdColumn extends TableColumnBase {

	public GroupIdColumn() {
		super();
		super.setHeaderName("GroupId");
		super.setColumnClass(String.class);//as opposed to Number.class
		super.setPreferredWidth(250);
	}

	@Override
	public Object extractValue(Object object) {
		// Rows that are not a ProjectLayout yield null. Otherwise the value is the layout's group
		// id.
		if (object instanceof ProjectLayout) {
			ProjectLayout pl = (ProjectLayout) object;
			return pl.getGroupId();
		}
		return null;
	}

	
}
