package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The root pom files of a project; the user can select some and have them removed. */
public class RootPomsPanel extends JPanel {

    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);

    public RootPomsPanel() {
        super(new BorderLayout(4, 4));
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /**
     * Clearing first keeps repeated calls from listing files twice. The list keeps the order of
     * files.
     */
    public void setFiles(ArrayList files) {
        model.clear();
        for (int i = 0; i < files.size(); i++)
            model.addElement(files.get(i));
    }

    /** Removes the selected files from the given list (and from the panel). */
    public void removeSelected(ArrayList files) {
        List selected = list.getSelectedValuesList();
        // removeAll drops every entry equal to a selected one, so duplicates all go. With nothing
        // selected the list is unchanged but redrawn.
        files.removeAll(selected);
        setFiles(files);
    }
}
