package com.miretra.assemblies.seaview.java;

import com.miretra.build.maven.ProjectLayout;
import com.miretra.widgets.table.TableColumnBase;

/**
 * A column which shows a project's artifact id.
 */

class ArtifactIdColumn extends TableColumnBase {

	public ArtifactIdColumn() {
		super();
		super.setHeaderName("ArtifactId");
		super.setColumnClass(String.class);//as opposed to Number.class
		super.setPreferredWidth(250);
	}

	@Override
	public Object extractValue(Object object) {
		// Rows that are not a ProjectLayout yield null. Otherwise the value is the layout's
		// artifact id.
		if (object instanceof ProjectLayout) {
			ProjectLayout pl = (ProjectLayout) object;
			return pl.getArtifactId();
		}
		return null;
	}

	
}
