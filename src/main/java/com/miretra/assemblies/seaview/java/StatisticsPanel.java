package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;

/** Tables the packagings of the modules identified while reading the poms: how often each occurs and whether it is supported. */
public class StatisticsPanel extends JPanel {

    private DependencyTable view = new DependencyTable(false);

    public StatisticsPanel() {
        super(new BorderLayout());
        add(view.getViewComponent(), BorderLayout.CENTER);
    }

    /** The modules that make up the model, counted by packaging. */
    public void setModules(List list) {
        // A new model on every call, so columns are never added twice.
        DependencyTableModel model = new DependencyTableModel(true);
        model.addColumn(new PackagingValueColumn());
        model.addColumn(new OccurenceColumn());
        model.addColumn(new SupportedColumn());
        model.setItems(list);
        view.setModel(model);
    }

    /** The modules identified while reading the poms, counted by packaging. */
    public void setIdentifiedModules(List list) {
        // Same as setModules.
        setModules(list);
    }
}
