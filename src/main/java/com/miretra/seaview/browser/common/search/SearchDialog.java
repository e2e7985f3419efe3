/*
 * Provides a resizable search window over the nodes of the main view's hierarchy. The typed
 * expression and the case setting go to a SearchTask that runs on its own thread, while the dialog
 * shows progress and a two-column result table. The task posts one ProgressUpdater run per node
 * scanned. When it ends it fires a finished event and then a results event, which propertyChange
 * turns into restoring the input controls and refreshing the table. The searching flag and
 * searchThread let the Cancel button either interrupt a running search or hide the dialog, and
 * project lifecycle callbacks clear the task and its results.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.common.GoToProvider;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.TableMenuController;
import com.miretra.seaview.browser.common.tagging.TagContextMenu;
import com.miretra.seaview.browser.common.metrics.DepthColumn;
import com.miretra.seaview.browser.common.metrics.ItemColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.SelectionSet;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.ProjectModel;
import com.miretra.widgets.frames.TabComponent;
import com.miretra.widgets.table.DependencyTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * Acts as its own listener for the buttons, the query field's keys, search task events and project
 * events, and as the selection source for the result table's menus.
 */
public class SearchDialog extends JDialog implements ActionListener, KeyListener, PropertyChangeListener, ProjectListener, SourceSelection {

    private static final long serialVersionUID = -1930677168552546980L;
    /**
     * Holds a copy of the query field's text, taken when the last search started.
     */
    private StringBuilder searchText;
    private JTextField searchField = new JTextField(50);
    private JCheckBox caseSensitiveBox = new JCheckBox("Case Sensitive");
    /**
     * The wildcard hints are shown as typed; SearchTask turns each "*" into ".*" and passes the
     * rest on as regular expression syntax.
     */
    private final JLabel hintLabel = new JLabel(" " + "*" + "  = any string, " + "\\w" + " = one char, " + "\\w+" + " = one word ");
    private JButton searchButton = new JButton("Search");
    private JButton cancelButton = new JButton("Cancel");
    private JLabel statusLabel = new JLabel("");
    private DependencyTable resultTable = new DependencyTable(true);
    private JScrollPane resultScroll;
    private RowItemList resultModel = new RowItemList();
    private ApplicationContext browserContext;
    private TableMenuController searchController;
    private JProgressBar progressBar;
    private SearchTask searchTask;
    /**
     * True while a search thread is running; it is set only through setSearching, whose argument
     * is the inverse of this flag.
     */
    private boolean searching = false;
    private Thread searchThread;
    /**
     * Fixed minimum, returned by getMinimumSize and applied in the constructor.
     */
    private final Dimension minimumSize = new Dimension(516, 200);
    /**
     * Main view captured at construction; getActiveSet reads its hierarchy view.
     */
    protected final Browser projectRef;

    public SearchDialog(ApplicationContext model, JFrame owner) {
        super(owner, "Search Item");
        model.addProjectListener(this);
        setVisible(false);
        super.setResizable(true);
        setMinimumSize(minimumSize);
        // Calls the superclass directly, so the override's focus request is skipped; the dialog is
        // shown before buildLayout adds its contents.
        super.setVisible(true);
        this.browserContext = model;
        this.progressBar = new JProgressBar();
        Rectangle rc = owner.getBounds();
        // Places the dialog at a quarter of the owner's centre coordinates, e.g. an owner centred
        // at (800, 600) puts it at (200, 150).
        super.setLocation((int) rc.getCenterX() / 4, (int) rc.getCenterY() / 4);
        buildLayout();
        searchButton.addActionListener(this);
        cancelButton.addActionListener(this);
        searchField.addKeyListener(this);

        // initializing controller
        searchController = new TableMenuController(model);
        searchController.addMenuProvider(new GoToProvider(model));
        // The dialog itself is passed as the selection source, so tagging acts on the rows chosen
        // in the result table.
        searchController.addMenuProvider(new TagContextMenu(model, this));
        searchController.install(resultTable);
        projectRef = model.getMainView();
        new TableActionBinder(searchController).bind(resultTable);


        // allow multi selection mode
        resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Double-clicks on a row navigate to that node; see openResultOnDoubleClick.
        resultTable.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                openResultOnDoubleClick(e);
            }
        });

        // The first column renders the node itself, which openResultOnDoubleClick reads back from
        // column 0; the second column shows its depth.
        resultModel.addColumn(new ItemColumn(new NodeLabelRenderer(model, true, true)));
        resultModel.addColumn(new DepthColumn());

        progressBar.setStringPainted(true);
        progressBar.setVisible(false);

    }

    /**
     * Returns the fixed size so layout managers cannot shrink the dialog below 516 by 200 pixels.
     */
    public Dimension getMinimumSize() {
        return minimumSize;
    }

    public void buildLayout() {

        Container content = getContentPane();
        content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

        // query panel
        JPanel queryPanel = new JPanel(new BorderLayout());

        queryPanel.add(BorderLayout.PAGE_START, searchField);
        JPanel buttonPanel = new JPanel();
        hintLabel.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.add(hintLabel);
        buttonPanel.add(caseSensitiveBox);
        buttonPanel.add(searchButton);
        buttonPanel.add(cancelButton);
        queryPanel.add(BorderLayout.LINE_END, buttonPanel);
        queryPanel.add(BorderLayout.PAGE_END, progressBar);
        // Caps the query panel's height so the vertical BoxLayout gives any extra space to the
        // result panel; the width limit is Short.MAX_VALUE, in effect unbounded.
        queryPanel.setMaximumSize(new Dimension(32767, 100));
        // Left alignment is set on the children of the vertical boxes so BoxLayout lines them up
        // on the same edge.
        queryPanel.setAlignmentX(0);
        queryPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "Matching expression"));
        statusLabel.setAlignmentX(0);

        // result panel
        resultScroll = resultTable.createScrollPane();
        resultScroll.setAlignmentX(0);

        JPanel resultPanel = new JPanel();
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
        resultPanel.add(statusLabel);
        resultPanel.add(resultScroll);
        resultPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Search Result"));

        // main panel
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));
        mainPanel.add(queryPanel);
        mainPanel.add(resultPanel);

        content.add(mainPanel);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JButton) {
            JButton button = (JButton) e.getSource();
            if (button == cancelButton) {
                // While a search runs, this button reads Stop and interrupts the worker, which
                // checks the interrupt before each node; otherwise it closes the dialog.
                if (searching) searchThread.interrupt();
                else setVisible(false);
            } else if (button == searchButton) {
                startSearch();
            }
        }
    }

    /**
     * Starts a new background search; it is also reached from Enter in the query field and from
     * the retry prompt after a failed navigation.
     */
    private void startSearch() {
        try {
            // Disables the inputs, marks a search as running and relabels Cancel to Stop;
            // propertyChange reverses this when the task reports it has finished.
            setSearching(false);

            searchText = new StringBuilder((searchField.getText()));

            searchTask = new SearchTask(browserContext, searchText.toString(), caseSensitiveBox.isSelected(), new ProgressUpdater());
            searchTask.getChangeSupport().addPropertyChangeListener(this);
            progressBar.setVisible(true);
            progressBar.setValue(0);
            // One progress step is posted per node in the hierarchy, so the bar's maximum is the
            // node count.
            progressBar.setMaximum(browserContext.getMainView().getHiView().getAllNodes().size());
            searchThread = new Thread(searchTask);
            // The task fires its property events on this worker thread, so propertyChange runs
            // there too.
            searchThread.start();

        } catch (Exception ex) {
            searchTask.getChangeSupport().firePropertyChange(SearchTask.SEARCH_FINISHED_EVENT, false, true);
        }
    }

    /**
     * Takes true for the idle state: e.g. setSearching(false) leaves searching true, all inputs
     * disabled and the cancel button labelled Stop.
     */
    private void setSearching(boolean search) {

        searching = !search;
        caseSensitiveBox.setEnabled(search);
        searchButton.setEnabled(search);
        searchField.setEnabled(search);
        if (search) cancelButton.setText("Cancel");
        else cancelButton.setText("Stop");
    }

    /**
     * Handles only left double-clicks, reading the node from column 0 of the selected row.
     */
    private void openResultOnDoubleClick(MouseEvent e) {
        if ((SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)) {
            JTable resultTable = (JTable) e.getSource();
            HiNode node = (HiNode) resultTable.getModel().getValueAt(resultTable.getSelectedRow(), 0);

            // navigate to item
            if (node.getTree() == browserContext.getMainView().getHiView()) {
                // Navigates only when the node still belongs to the main view's current hierarchy;
                // otherwise the user can rerun the search by choosing OK.
                NavigationEvent event = new NavigationEvent(resultTable, node);
                browserContext.getMainView().navigateTo(event);
            } else {
                // notify user
                if (JOptionPane.showConfirmDialog(resultScroll, "Unexpected error occured try searching using wild cards.",
                        "Search error", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                    startSearch();
                }
            }
        }
    }

    /**
     * Installs the result model on the table and loads the task's results into it while holding
     * the model's lock.
     */
    private void refreshResults() {
        synchronized (resultModel) {
            resultTable.setModel(resultModel);
            resultModel.setItems(searchTask.getResults());
        }
    }

    /**
     * Each time the dialog is shown, the query field asks for focus so typing can start at once.
     */
    @Override public void setVisible(boolean value) {
        super.setVisible(value);
        if (value) searchField.requestFocusInWindow();
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Enter runs the same search as the Search button; Escape hides the dialog without
     * interrupting a running search.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) startSearch();
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            setVisible(false);
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * SearchTask fires the finished event before the result event, so the controls are re-enabled
     * first and then the table and match count are refreshed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (SearchTask.SEARCH_RESULT_EVENT.equals(evt.getPropertyName())) {
            refreshResults();
            statusLabel.setText(" " + searchTask.getResults().size() + " matches found. " + searchTask.getErrorMessage());
        }
        if (SearchTask.SEARCH_FINISHED_EVENT.equals(evt.getPropertyName())) {
            // The finished event's new value is true, so this hides the progress bar.
            progressBar.setVisible(!(Boolean) evt.getNewValue());
            setSearching(true);
        }
    }

    public void projectOpened(ProjectModel project) {
    }

    /**
     * A newly loaded project invalidates earlier matches, so the task and the results are dropped;
     * the query text is kept.
     */
    public void projectLoaded(ProjectModel project) {
        searchTask = null;
        resultModel.setItems(new ArrayList());
        statusLabel.setText("");
    }

    public void projectCompared(ProjectModel project, Snapshot snapshot) {
    }

    /**
     * Redraws the result rows so that new decorations show.
     */
    public void projectDecorated(ProjectModel project) {
        resultTable.updateUI();
    }

    public void projectUnloaded(ProjectModel project) {
        searchTask = null;
        resultModel.setItems(new ArrayList());
        statusLabel.setText("");
    }

    public void projectUpdated(ProjectModel project) {
    }

    public void projectPerspectiveChanged(com.miretra.widgets.perspective.Perspective tabComponent) {
    }

    /**
     * Unlike load and unload, closing also clears the query field.
     */
    public void projectClosed(ProjectModel project) {
        searchTask = null;
        resultModel.setItems(new ArrayList());
        searchField.setText("");
        statusLabel.setText("");
    }

    public void onSelectionChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
        }
    }

    /**
     * Collects the nodes of all selected rows, in ascending row order, into a SelectionSet.
     */
    public HiSelection getHiSelection() {
        resultTable.getRowObject(resultTable.getSelectionModel().getLeadSelectionIndex());
        int[] selectedRows = resultTable.getSelectedRows();
        List nodes = new ArrayList();
        for (int i : selectedRows) {
            nodes.add((HiNode) resultTable.getRowObject(i));
        }
        return new SelectionSet(nodes);
    }

    /**
     * Returns the node for the lead selected row, converted by NodeConverter; any exception from
     * the lookup or the conversion gives null.
     */
    public HiNode getSelectedItem() {
        try {
            Object item = resultTable.getRowObject(resultTable.getSelectionModel().getLeadSelectionIndex());
            return NodeConverter.toHiNode(item);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * A single instance is shared by a search and posted once per node, so each run advances the
     * bar by one step and refreshes the match count.
     */
    class ProgressUpdater implements Runnable {

        private int progressCount = 0;

        public void run() {
            // Post-increment: the first run sets the bar to 0, so after n runs it shows n - 1.
            progressBar.setValue(progressCount++);
            progressBar.setString("Searching " + (int) (progressBar.getPercentComplete() * 100) + "% Completed");
            statusLabel.setText(" " + searchTask.getResults().size() + " matches found. " + searchTask.getErrorMessage());
        }
    }

    /**
     * Exposes the hierarchy of the main view captured at construction, not the result list.
     */
    public final ModelGraph getActiveSet() {
        return projectRef.getHiView();
    }

    public Object getSelection() {
        return getHiSelection();
    }

    public final String helpTopic() {
        return null;
    }

    public String getHelpId() {
        return helpTopic();
    }

	public String getStatusText() {
		return null;
	}
}
