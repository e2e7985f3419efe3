package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Lists the modules found in the Maven projects, one per line. */
public class DetailsPanel extends JPanel {

    private final DefaultListModel model = new DefaultListModel();
    private final JLabel count = new JLabel(" ");

    public DetailsPanel() {
        super(new BorderLayout(4, 4));
        add(new JScrollPane(new JList(model)), BorderLayout.CENTER);
        add(count, BorderLayout.SOUTH);
    }

    public void setModules(List modules) {
        model.clear();
        for (int i = 0; modules != null && i < modules.size(); i++)
            model.addElement(modules.get(i));
        count.setText(model.size() + " modules");
    }
}
