package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.TableUtils;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Pick a snapshot from the depot to compare against.
 */
public class SnapshotComparePanel extends WizardPanel implements ListSelectionListener {

    /** the header item */
    private final DepotHeaderPanel headerPanel;

    /** the current version table */
    protected final DependencyTable snapshotTable;

    protected final SnapshotTableModel snapshotModel;

    public SnapshotComparePanel(final RepositoryWizardContext environment, ActionListener showListener) {

        // Stays null when no show listener is given, and DepotHeaderPanel then receives null.
        ActionListener listener2 = null;

        if (showListener != null) {

            listener2 = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The wizard is marked finished and hidden before the caller's listener runs.
                    dialog.setFinished(true);
                    dialog.setVisible(false);

                    showListener.actionPerformed(e);

                }
            };

        }

        headerPanel = new DepotHeaderPanel(listener2);

        snapshotTable = new DependencyTable(true);
        snapshotTable.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        snapshotModel = new SnapshotTableModel(environment);

        snapshotTable.setModel(snapshotModel);

        final Box box = Box.createVerticalBox();

        addRow(box, new Object[] { }, 10);
        addRow(box, new Object[] { "Version history: ", null }, 3);
        addRow(box, new Object[] { snapshotTable.createScrollPane() }, 0);

        setLayout(new BorderLayout());

        add(box, BorderLayout.CENTER);
        add(headerPanel, BorderLayout.NORTH);

        snapshotTable.getSelectionModel().addListSelectionListener(this);

    }

    /**
     * @see WizardPanel#getTitle()
     */
    @Override
    public String getTitle() {
        return "Compare to snapshot";
    }

    /**
     * @see WizardPanel#getDescription()
     */
    @Override
    public String getDescription() {
        return "Structural comparison bla bla bla";
    }

    /**
     * If data is an instance of <code>Depot</code> then all snapshots of that
     * depot are listed. If it is a <code>Snapshot</code> then the snapshots
     * following it in its depot are listed. In both cases the default row is
     * selected.
     * 
     * @see com.miretra.widgets.wizard.WizardPanel#onEnter(Object)
     */
    @Override
    public void onEnter(Object data) {
        setData(data);
    }

    /**
     * @see WizardPanel#setData(Object)
     */
    @Override
    protected void setData(Object data) {

        Depot d;

        if (data instanceof Depot) {

            d = (Depot) data;

            headerPanel.setDepot(d);
            snapshotModel.setDepot(d);

        } else {

            // Data must be a Depot or a Snapshot; anything else, including null, fails on this
            // cast or on getDepot.
            Snapshot s = (Snapshot) data;
            d = s.getDepot();

            headerPanel.setDepot(s.getDepot());
            // Only snapshots after s are listed. If s is the last one in its depot, the table is
            // empty and no row is selected.
            snapshotModel.setSnapshotsAfter(s);

        }

        // Selection is only set when rows exist, and getDefaultIndex must return an index below
        // the row count.
        if (snapshotModel.getDisplayRowCount() > 0) {

            // The whole depot is passed even in the Snapshot case, where the rows start after s.
            // An override must index into that shorter list.
            int row = getDefaultIndex(d);

            snapshotTable.getSelectionModel().setSelectionInterval(row, row);
            TableUtils.scrollToRow(snapshotTable, row);

        }

    }

    /**
     * Gets the row index selected by default. Subclasses may override to
     * choose another row.
     */
    protected int getDefaultIndex(Depot d) {
        return 0;
    }

    public Snapshot getSelectedSnapshot() {

        if (snapshotModel.getDisplayRowCount() > 0) {

            // In single selection mode the lead index is the only selected row; -1 means nothing
            // is selected.
            int row = snapshotTable.getSelectionModel().getLeadSelectionIndex();
            return row == -1 ? null : (Snapshot) snapshotModel.getRow(row);

        }

        return null;

    }

    /**
     * Returns <code>null</code> or the reason the page is incomplete.
     */
    @Override
    public String getIncompleteReason() {

        if (getSelectedSnapshot() == null) {
            return "Please select a snapshot";
        }

        return null;

    }

    /**
     * @see WizardPanel#isValidFor(Object)
     */
    @Override
    public boolean isValidFor(Object next) {
        return true;
    }

    /**
     * @see ListSelectionListener
     */
    public void valueChanged(ListSelectionEvent e) {
        // Re-evaluates the page state after each selection change.
        refreshState();
    }

    public Snapshot getSelectedVersion() {
        return getSelectedSnapshot();
    }
}
