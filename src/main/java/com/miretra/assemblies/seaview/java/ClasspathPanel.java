package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import com.miretra.classpath.ClassPath;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;

/**
 * Allows the displaying of the jars and classes containing the bytecode that
 * can be reverse engineered by the Java Client.
 */
public class ClasspathPanel extends JPanel {

	private DependencyTable view = new DependencyTable(false);

	public ClasspathPanel() {
		super(new BorderLayout());
		add(view.getViewComponent(), BorderLayout.CENTER);
	}

	public void setProject(ClassPath project) {
		// A new model is built on every call, so columns are never added twice to a reused model.
		DependencyTableModel model = new DependencyTableModel(true);
		model.addColumn(new FilesColumn());

		if (project != null) {
			// The rows are the project's classpath entries, as a list over the array.
			model.setItems(Arrays.asList(project.getEntries()));
		} else {
			// A null project clears the table. The cast selects the List overload of setItems.
			model.setItems((List) null);
		}

		view.setModel(model);
	}
}
