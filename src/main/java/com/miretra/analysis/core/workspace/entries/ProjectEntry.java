package com.miretra.analysis.core.workspace.entries;

/**
 * A project of a workspace with its class path, which the user can select for analysis.
 */
public class ProjectEntry {

	public final String project;
	public final String classpath;
	private boolean selected;

	public ProjectEntry(String project, String classpath, boolean selected) {
		this.project = project;
		this.classpath = classpath;
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String toString() {
		return project;
	}
}
