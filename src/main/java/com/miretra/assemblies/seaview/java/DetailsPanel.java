package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;

/** Tables the modules found in the Maven projects: artifact id, group id, packaging and pom. */
public class DetailsPanel extends JPanel {

    private DependencyTable view = new DependencyTable(false);

    public DetailsPanel() {
        super(new BorderLayout());
        add(view.getViewComponent(), BorderLayout.CENTER);
    }

    /**
     * Replaces the shown table with one listing the modules under artifact id, group id, packaging
     * and pom columns, in that order.
     */
    public void setModules(List modules) {
        // A new model on every call, as in ClasspathPanel, so columns are never added twice.
        DependencyTableModel model = new DependencyTableModel(true);
        model.addColumn(new ArtifactIdColumn());
        model.addColumn(new GroupIdColumn());
        model.addColumn(new PackagingColumn());
        model.addColumn(new BuildFileColumn());
        model.setItems(modules);
        view.setModel(model);
    }
}
