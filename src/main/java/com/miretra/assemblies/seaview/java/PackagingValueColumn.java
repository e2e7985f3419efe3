package com.miretra.assemblies.seaview.java;

import com.miretra.analysis.java.maven.ProjectArtifact;
import com.miretra.widgets.table.TableColumnBase;

/**
 * A column which shows the packaging of an artifact.
 */

class PackagingValueColumn extends TableColumnBase {

	public PackagingValueColumn() {
		super();
		super.setHeaderName("Packaging");
		super.setColumnClass(String.class); //as opposed to Number.class
		super.setPreferredWidth(350);
	}

	@Override
	public Object extractValue(Object object) {
		if (object instanceof ProjectArtifact) {
			ProjectArtifact pa = (ProjectArtifact) object;
			return pa.getPackaging();
		}
		// Rows that are not a ProjectArtifact are returned unchanged as the cell value.
		return object;
	}

	
}
