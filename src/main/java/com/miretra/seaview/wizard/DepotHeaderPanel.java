package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;

import java.awt.event.ActionListener;

/** Header naming the depot whose snapshots are listed, with a button to choose another. */
public class DepotHeaderPanel extends DepotPanel {

    public DepotHeaderPanel(ActionListener changeListener) {
        // Same panel as DepotPanel, with its own button text.
        super(changeListener, "Choose another project...");
    }

    @Override
    public void setDepot(Depot depot) {
        // A null depot clears the text, whereas DepotPanel.setDepot needs a depot.
        showText(depot == null ? "" : "<html>Project <b>" + depot.getName() + "</b> in "
                + depot.getRepository().getName() + " (" + depot.getNumSnapshots() + " snapshots)");
    }
}
