package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Header naming the depot whose snapshots are listed, with a button to choose another. */
public class DepotHeaderPanel extends JPanel {

    private final JLabel label = new JLabel();

    public DepotHeaderPanel(ActionListener changeListener) {
        super(new BorderLayout(8, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add(label, BorderLayout.CENTER);
        if (changeListener != null) {
            JButton change = new JButton("Choose another project...");
            change.addActionListener(changeListener);
            add(change, BorderLayout.EAST);
        }
    }

    public void setDepot(Depot depot) {
        label.setText(depot == null ? "" : "<html>Project <b>" + depot.getName() + "</b> in "
                + depot.getRepository().getName() + " (" + depot.getNumSnapshots() + " snapshots)");
    }
}
