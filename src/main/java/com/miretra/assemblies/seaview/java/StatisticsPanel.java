package com.miretra.assemblies.seaview.java;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Counts of the modules found and of those identified as part of the model. */
public class StatisticsPanel extends JPanel {

    private final JLabel modules = new JLabel();
    private final JLabel identified = new JLabel();

    public StatisticsPanel() {
        super(new GridLayout(0, 1, 4, 4));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(modules);
        add(identified);
        setModules(null);
        setIdentifiedModules(null);
    }

    /** The modules that make up the model. */
    public void setModules(List list) {
        modules.setText("Modules in the model: " + (list == null ? 0 : list.size()));
    }

    /** The modules identified while reading the poms. */
    public void setIdentifiedModules(List list) {
        identified.setText("Modules identified: " + (list == null ? 0 : list.size()));
    }
}
