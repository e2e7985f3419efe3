/*
 * Shows the depots of one repository in a single-selection table and fills it in the background.
 * connect puts a 'Connecting...' message in the model, cancels any task still running and starts a
 * ConnectTask. That task connects through the RepositoryProxy off the Swing thread, then, on the
 * Swing thread, loads the depots and selects the requested project or the first one; it also
 * records the repository for getRepository. A task cancelled by a newer connect drops its result,
 * and a failed task shows an error message instead.
 */
package com.miretra.seaview.wizard;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.TableUtils;

/**
 * Holds a list of project/repositories associated with a location.
 */
public class ProjectTable extends DependencyTable {

    public final RepositoryWizardContext environment;

    private final DepotTable tableModel;

    private Repository currentRepository;

    private ConnectTask connectTask;

    public ProjectTable(RepositoryWizardContext environment) {

        super(true);

        this.environment = environment;

        tableModel = new DepotTable(environment);

        setModel(tableModel);

        // Single selection keeps the lead selection index on the one selected row, which
        // getSelectedDepot reads.
        getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Connect to the repository location request. Search is performed on a
     * background thread.
     * 
     * @see #getSelectedDepot()
     */
    public void connect(RepositoryProxy location, final String selectName) {

        // clear first
        tableModel.setMessage("Connecting...");

        // Only the latest request should update the table: the previous task is cancelled, and it
        // checks isCancelled before handing anything to the model.
        if (connectTask != null)
            connectTask.cancel();

        connectTask = new ConnectTask(location, selectName);
        connectTask.start();

    }

    public Depot getSelectedDepot() {

        // When no rows are displayed, no depot counts as selected, whatever the selection model
        // holds.
        if (tableModel.getDisplayRowCount() > 0) {

            int row = getSelectionModel().getLeadSelectionIndex();

            // A lead index of -1 means nothing is selected.
            return row == -1 ? null : (Depot) tableModel.getRow(row);

        }

        return null;

    }

    public Snapshot getSelectedSnapshot() {

        Depot d = getSelectedDepot();

        // The table's snapshot choice is always the depot's snapshot at index 0.
        return d != null ? d.getSnapshotAt(0) : null;

    }

    public Repository getRepository() {
        return currentRepository;
    }

    private class ConnectTask extends ThreadTask {

        final RepositoryProxy location;

        final String projectName;

        ConnectTask(RepositoryProxy location, String projectName) {
            super();
            this.location = location;
            this.projectName = projectName;
        }

        @Override
        protected void runTask() throws Exception {

            try {

                // Runs on the task's own thread, so a slow repository does not block the user
                // interface.
                final Repository repository = location.connect(environment.platform);

                // If a newer connect cancelled this task while it waited, the repository it got is
                // dropped.
                if (isCancelled())
                    return;

                SwingTasks.runInSwingThread(new ThreadTask() {

                    @Override
                    protected void runTask() {

                        tableModel.setDepots(repository);

                        // An empty repository leaves no row selected.
                        if (repository.getDepotCount() > 0) {

                            int row = 0;

                            // The default is row 0; a named project that exists moves the
                            // selection to its index in the repository, and that index is used as
                            // the table row. Example: a project found at index 3 selects and
                            // scrolls to row 3, while an unknown name stays on row 0.
                            if (projectName != null) {

                                Depot selected = repository.findDepot(projectName);

                                if (selected != null) {
                                    row = repository.indexOf(selected);
                                }

                            }

                            getSelectionModel().setSelectionInterval(row, row);

                            TableUtils.scrollToRow(ProjectTable.this, row);

                        }

                    }
                });

                // Assigned on the worker thread after the table update has been handed to the
                // Swing thread.
                currentRepository = repository;

            } catch (Exception e) {

                // Errors from a cancelled task are dropped without a message or log entry.
                if (isCancelled())
                    return;

                // On any failure of a task not cancelled, the table shows an error message,
                // getRepository returns null and the exception message is logged as a warning.
                SwingTasks.runInSwingThread(new ThreadTask() {

                    @Override
                    protected void runTask() {
                        tableModel.setMessage("Unable to connect to repository!");
                    }
                });

                currentRepository = null;

                HeadwayLogger.warning(e.getMessage());

            }

        }
    }

    private javax.swing.JScrollPane scrollPane;

    /** The scroll pane showing this table, made once. */
    public javax.swing.JScrollPane getScrollPane() {
        // Created on the first call and then reused, so both places where DepotChooserPanel asks
        // for the scroll pane get the same instance.
        if (scrollPane == null)
            scrollPane = createScrollPane();
        return scrollPane;
    }

    public Object getObjectAt(java.awt.event.MouseEvent e) {
        return getRowObjectAt(e);
    }

    /** The selected row's object, or null. */
    public Object getSelectedItem() {
        int row = getSelectedRow();
        // Unlike getSelectedDepot, this reads the table's selected row and returns whatever object
        // that row holds.
        return row == -1 ? null : getRowObject(row);
    }
}
