package com.miretra.assemblies.seaview.java;

import com.miretra.build.maven.ProjectLayout;
import com.miretra.widgets.table.TableColumnBase;

/**
 * A column which shows the packaging of a project's artifact.
 */

class PackagingColumn extends TableColumnBase {

	public PackagingColumn() {
		super();
		super.setHeaderName("Packaging");
		super.setColumnClass(String.class);//as opposed to Number.class
		super.setPreferredWidth(250);
	}

	@Override
	public Object extractValue(Object object) {
		// Rows that are not a ProjectLayout yield null. Otherwise the value is the packaging of
		// the layout's artifact.
		if (object instanceof ProjectLayout) {
			ProjectLayout pl = (ProjectLayout) object;
			return pl.getArtifact().getPackaging();
		}
		return null;
	}

	
}
