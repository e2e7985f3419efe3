/*
 * Wizard page for choosing a repository project: a repository chooser with its buttons, a project
 * table that fills in the background and, when a subclass enables it, a snapshot combo. When the
 * user picks another repository, stateChanged reconnects the table with no project name, so the
 * table's first project gets selected. A change of table selection rebuilds the snapshot combo and
 * refreshes the wizard state. The page is complete once a project is selected, and leaving it
 * stores that project's name under recents/last-project, which the constructor reads to preselect
 * the project next time.
 */
package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel allows the user to select an existing (i.e. cached version) from
 * a repository/depot and version combination.
 */
public abstract class DepotChooserPanel extends WizardPanel implements ChangeListener, ListSelectionListener {

    public static final int ROW_TITLE = 1;

    public static final int ROW_INDENTED = 2;

    public static final int ROW_FIELD = 3;

    private final RepositoryWizardContext environment;

    private final RepositoryChooserPanel repositoryChooser;

    protected final ProjectTable projectTable;

    protected final JScrollPane projectScrollPane;

    private final JComboBox snapshotCombo;

    private final Box contentBox;

    public DepotChooserPanel(RepositoryWizardContext e) {
        this(e, null);
    }

    public DepotChooserPanel(RepositoryWizardContext e, ActionTarget createHandler) {

        this.environment = e;

        // Precondition: the context must be a client environment; otherwise construction fails
        // with a RuntimeException before any component is built.
        if (!e.isClient())
            throw new RuntimeException("This panel only works for the client environment!");

        repositoryChooser = new RepositoryChooserPanel(e, createHandler);

        projectTable = new ProjectTable(e);
        projectScrollPane = projectTable.getScrollPane();

        snapshotCombo = new JComboBox();
        // Index 0 always holds this placeholder, meaning the table's own snapshot, so
        // getSelectedSnapshot treats any index above 0 as a chosen label.
        snapshotCombo.addItem("(most recent)");
        // Caps the width at 200 pixels and takes the height from the combo's preferred height, so
        // the box layout does not stretch it in either direction.
        snapshotCombo.setMaximumSize(new Dimension(200, snapshotCombo.getPreferredSize().height));
        snapshotCombo.setPreferredSize(snapshotCombo.getMaximumSize());

        contentBox = Box.createVerticalBox();

        // A positive indent from a subclass becomes an empty left border; with the default of 0 no
        // border is set.
        if (getIndent() > 0)
            contentBox.setBorder(BorderFactory.createEmptyBorder(0, getIndent(), 0, 0));

        addRow(contentBox, new Object[] { "Repository: ", null }, ROW_FIELD);
        addRow(contentBox, new Object[] { repositoryChooser }, ROW_FIELD);
        addRow(contentBox, new Object[] { "Projects: ", null }, ROW_FIELD);
        addRow(contentBox, new Object[] { projectTable.getScrollPane() }, 10);

        if (showsSnapshotSelector())
            addRow(contentBox, new Object[] { null, "Snapshot: ", snapshotCombo }, 0);

        setLayout(new BorderLayout());

        add(contentBox, BorderLayout.CENTER);

        // Registered before the first connect, so the selection that connect makes later also
        // rebuilds the snapshot combo.
        projectTable.getSelectionModel().addListSelectionListener(this);

        // The first connect asks for the project name saved by isValidFor; if the repository has
        // no project of that name, the table falls back to its first row.
        connectToRepository(e.getSettings().getSection("recents").getString("last-project"));

        // The chooser already filled and selected its first repository in its own constructor, so
        // this listener only hears later changes.
        repositoryChooser.addChangeListener(this);

        projectTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {

                // Only a double click on an enabled table, on a row that holds a Depot, moves to
                // the next page; other clicks and clicks on a disabled table do nothing.
                if (projectTable.isEnabled() && e.getClickCount() == 2 && projectTable.getObjectAt(e) instanceof Depot)
                    dialog.next();

            }
        });

    }

    /**
     * Left inset in pixels for the content box; subclasses override this to indent the page.
     */
    protected int getIndent() {
        return 0;
    }

    /**
     * Subclasses return true to add the snapshot row; with false the combo is still built and
     * refilled but never shown, and getSelectedSnapshot ignores it.
     */
    protected boolean showsSnapshotSelector() {
        return false;
    }

    /**
     * @see WizardPanel#onEnter(java.lang.Object)
     */
    @Override
    public void onEnter(Object data) {

    }

    /**
     * Returns <code>null</code> or the reason the page is incomplete.
     */
    @Override
    public String getIncompleteReason() {

        // getSelectedDepot is null whenever the table displays no rows or has no lead selection,
        // so the wizard cannot go on until the background connect has produced and selected a
        // project.
        if (projectTable.getSelectedDepot() == null) {
            return "Please select a repository project";
        }

        return null;

    }

    /**
     * Update the recent list with the selected project name.
     * 
     * @see WizardPanel#isValidFor(java.lang.Object)
     */
    @Override
    public boolean isValidFor(Object next) {

        // Saves the selected project's name for the next construction of this page; every
        // transition is accepted.
        if (getSelectedSnapshot() != null)
            environment.getSettings().getSection("recents").putString("last-project", projectTable.getSelectedSnapshot().getDepot().getName());

        return true;

    }

    public Repository getRepository() {
        return projectTable.getRepository();
    }

    public Depot getSelectedDepot() {
        return projectTable.getSelectedDepot();
    }

    /**
     * If available, returns the selected snapshot.
     * 
     * @see com.miretra.seaview.Snapshot
     */
    public Snapshot getSelectedSnapshot() {

        // Starts from the table's choice, which is the depot's snapshot at index 0, and replaces
        // it only with a labelled snapshot picked in the combo. Example: with items '(most
        // recent)', 'v1' and 'v2' and index 2 chosen, 'v2' is looked up in the selected depot; if
        // it is not found, the index-0 snapshot is kept.
        Snapshot s = projectTable.getSelectedSnapshot();

        if (showsSnapshotSelector()) {

            if (snapshotCombo.getSelectedIndex() > 0) {

                String label = (String) snapshotCombo.getSelectedItem();
                Depot d = projectTable.getSelectedDepot();

                if (d != null) {

                    Snapshot s2 = d.findSnapshotByLabel(label);

                    if (s2 != null && s2 != s) {
                        s = s2;
                    }

                }

            }

        }

        return s;

    }

    /**
     * If possible, try to auto populate the page with the specified/previous
     * link.
     */
    public void autoSelect(RepositoryLink link) {

        try {

            if (link != null) {

                // Detached so that the combo refill inside setRepository does not trigger
                // stateChanged, which would connect without a project name; the finally block
                // re-attaches the listener even if setRepository throws.
                repositoryChooser.removeChangeListener(this);
                try {
                    repositoryChooser.setRepository(link.repository);
                } finally {
                    repositoryChooser.addChangeListener(this);
                }

                // Connects to whatever the chooser now has selected and asks for the link's
                // project.
                connectToRepository(link.projectName);

            }

        } catch (Exception e) {
            // Any failure is logged at info level with its stack trace and otherwise swallowed,
            // leaving the page as it was.
            com.miretra.logging.HeadwayLogger.info("Non-critical error on autoselect in DepotChooserPanel. Stack trace follows");
            com.miretra.logging.HeadwayLogger.logStackTrace(e);
        }

    }

    /**
     * Preselects a repository project: a repository link selects its repository and project, any
     * other object the project of that name in the current repository; null changes nothing.
     */
    public void setDialog(Object selection) {
        if (selection instanceof RepositoryLink)
            autoSelect((RepositoryLink) selection);
        else if (selection != null)
            connectToRepository(selection.toString());
    }

    /**
     * Repository has changed.
     * 
     * @see ChangeListener
     */
    public void stateChanged(ChangeEvent e) {
        // A null project name makes the table select the first project of the newly chosen
        // repository.
        connectToRepository(null);
    }

    /**
     * Project selection has changed.
     * 
     * @see ListSelectionListener
     */
    public void valueChanged(ListSelectionEvent e) {

        refreshSnapshotCombo();

        refreshState();

    }

    private void refreshSnapshotCombo() {

        // Every rebuild starts from the placeholder and then appends the selected depot's snapshot
        // labels in depot order; with no depot selected, only the placeholder remains.
        snapshotCombo.removeAllItems();
        snapshotCombo.addItem("(most recent)");

        Depot d = getSelectedDepot();

        if (d != null) {

            for (int i = 0; i < d.getNumSnapshots(); i++)
                snapshotCombo.addItem(d.getSnapshotAt(i).getLabel());

        }

    }

    private void connectToRepository(String selectedProjectName) {

        // connect only starts a background task and returns, so the table is filled and selected
        // later; that selection fires valueChanged, which refreshes the state again.
        refreshState();

        // With no repository chosen (none known yet) there is nothing to connect to.
        if (repositoryChooser.getSelectedRepository() != null)
            projectTable.connect(repositoryChooser.getSelectedRepository(), selectedProjectName);

        refreshState();

    }

    /**
     * Enable or disable all user interface input controls.
     */
    public void setPanelEnabled(boolean enabled) {

        repositoryChooser.setEnabled(enabled);

        projectScrollPane.setEnabled(enabled);

        // Disabling the table also blocks the double-click shortcut, because the mouse handler
        // checks isEnabled.
        projectTable.setEnabled(enabled);
        projectTable.getTableHeader().setEnabled(enabled);

    }



}
