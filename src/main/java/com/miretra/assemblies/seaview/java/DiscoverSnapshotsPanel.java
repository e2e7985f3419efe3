/*
 * Wizard step that finds snapshot directories under a chosen root and lists them in an editable
 * table. The user picks a root directory, a classes-directory name and a depth; Search runs
 * Snapshot.findSnapshots on a WorkerThread with the panel as its listener. Completion and failure
 * callbacks both go through showResults, which swaps the table rows, clears the busy status and
 * refreshes wizard state in a single deferred step. Until onEnter has loaded the folder icon,
 * directory cells show no icon. isValidFor checks that labels and dates are unique, then writes
 * the root directory, a default project name and the rows into the wizard data.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.builds.BuildsPage;
import com.miretra.util.thread.ThreadListener;
import com.miretra.util.thread.WorkerThread;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.SwingUtil;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.chooser.FileField;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.ObjectColumn;
import com.miretra.widgets.table.ObjectTable;
import com.miretra.widgets.table.ObjectTableModel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

public class DiscoverSnapshotsPanel extends WizardPanel
    implements ThreadListener {

  /**
   * Root chooser; its change listener keeps the Search button enabled only while the chosen path
   * is an existing directory.
   */
  private final FileField directoryChooser;
  private final JTextField classDirField;
  /**
   * Holds the Integers 0 to 6 in order, so the selected index equals the depth that runSearch
   * passes on.
   */
  private final JComboBox depthCombo;
  private final JButton searchButton;
  private final ObjectTable resultsTable;
  private final ObjectTableModel resultsModel;

  /**
   * Set in onEnter and read by DirectoryColumn.renderLabel.
   */
  private ImageIcon folderIcon;

  public DiscoverSnapshotsPanel() {

    setLayout(new BorderLayout());

    FileChooser chooser =
        FileChooserFactory.getInstance().getDefaultChooser();
    chooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    directoryChooser = new FileField(chooser);
    directoryChooser.setDialogTitle("Please select the 'archive' root directory");
    directoryChooser.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {

        // getSnapshotDirectory is null for an unset, missing or non-directory path, and then
        // Search is disabled.
        if (getSnapshotDirectory() != null) {
          searchButton.setEnabled(true);
        }
        else {
          searchButton.setEnabled(false);
        }
      }

    });

    // Default name of the classes directory the search looks for when a snapshot has no jars.
    classDirField = new JTextField("classes");

    depthCombo = new JComboBox();
    depthCombo.setEditable(false);
    // Swing's default combo model selects the first item added, so the depth starts at 0.
    for (int a = 0; a < 7; a++) {
      depthCombo.addItem( new Integer(a));
    }

    searchButton = new JButton("Search");
    searchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        runSearch();
      }
    });

    resultsTable =
        new SnapshotTable();

    resultsModel = new ObjectTableModel(true);
    // Column order matters: SnapshotTable treats column 0 (directory) as read-only, column 1 as
    // the label and column 2 as the date.
    resultsModel.addColumn(new DirectoryColumn());
    resultsModel.addColumn(new BuildLabelColumn());
    resultsModel.addColumn(new BuildDateColumn());
    resultsTable.setModel(resultsModel);

    Box box = Box.createVerticalBox();

    // The text pieces and controls in each row read as one sentence that states the search rule.
    addRow(box, new Object[]{
           "Treat each subdirectory of ",
           directoryChooser,
           " as a snapshot if it contains"
    },
    10);

    addRow(box, new Object[]{
           "at least one jar file (or classes directory called ",
           classDirField,
           ") directly or within ",
           depthCombo,
           " subdirectories"
    },
    10);

    addRow(box,
           new Object[] {
           searchButton,
           null},
 15);

    addRow(box,
           new Object[] {
           "Search results:",
           null},
 5);

    addRow(box,
           new Object[] {
           resultsTable.getScrollPane()}, 5);

    addRow(box, new Object[]{
           "<html><b>Tip: </b>For substantial edits (e.g. to exclude some snapshots, "
           +
           "change jar order etc.), just continue for now and then edit the generated XML before running the script",
           null},
 0);

    super.add(box);
  }

  // WizardPanel

  @Override
  public String getTitle() {
    return "Discover snapshots";
  }

  @Override
  public String getDescription() {
    return
        "Please specify your project builds root directory and the wizard will attempt to discover the snapshots it contains."
        +
        "<br>For each located snapshot, double-click the relevant cell to edit build label or date. Note that these must be unique";
  }

  @Override
  public void onEnter(Object data) {
    // The data passed in must be a SnapshotScriptWizard.WizardData.
    SnapshotScriptWizard.WizardData wdata = (SnapshotScriptWizard.WizardData)data;

    folderIcon =
        wdata.getApplication().getResources().getImageLoader().getImage("java/directory.gif").getIcon();

    // This only sets the chooser's starting directory; it does not set the chosen file.
    if (wdata.rootDirectory != null) {
      directoryChooser.getChooser().setCurrentDirectory(wdata.rootDirectory);
    }
  }

  @Override
  public String getIncompleteReason() {
    // The step stays incomplete while the model holds no objects.
    return resultsModel.getObjectCount() == 0 ? "Please specify at least one snapshot" :
        null;
  }

  /**
   * Labels and dates go into one set, and the first failed add returns true. For example, two rows
   * labelled "b1" fail on the second add, and two rows with the same Date fail the same way.
   */
  private boolean hasDuplicateLabels() {

    Set labels = new HashSet();

    for (int a = 0; a < resultsModel.getRowCount(); a++) {
      Snapshot snapshot = (Snapshot)resultsModel.getRowObject(a);
      if (!labels.add(snapshot.getLabel())) {
        return true;
      }
      if (!labels.add(snapshot.getDate())) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean isValidFor(Object data) {

    if (getIncompleteReason() == null) {

      // The user can accept duplicates, but the generated script then needs hand edits.
      if (hasDuplicateLabels() &&
          !dialog.getPrompter(this).confirm(
              "The labels and/or dates are not unique.\n\n Continue anyway (you will have to manually edit the script before you can run it)?"
              )) {
        return false;
      }

      SnapshotScriptWizard.WizardData wdata = (SnapshotScriptWizard.WizardData)data;

      wdata.rootDirectory = getSnapshotDirectory();

      // For example, a root of /work/archive gives the project name "archive".
      wdata.projectName = wdata.rootDirectory.getName(); // default project name

      // The current table rows, including any edited labels and dates, become the wizard's
      // snapshot list.
      wdata.snapshots = resultsModel.getRows();

      return true;
    }

    else {
      return false;
    }
  }

  private File getSnapshotDirectory() {

    File file = directoryChooser.getFile();

    if (file != null && file.exists() && file.isDirectory()) {
      return file;
    }
    else {
      return null;
    }
  }

  /**
   * Runs the search off the calling thread. The inputs are captured when the seeker is built, so
   * later edits to the fields do not affect a search already running.
   */
  private class SnapshotSeeker extends WorkerThread {

    final File directory;
    final int depth;
    final String classDirName;

    /**
     * Filled by search and read by threadCompleted once the worker has finished.
     */
    List snapshots;

    SnapshotSeeker(File directory,
                          int depth, String classDirName) {
      super(DiscoverSnapshotsPanel.this);

      this.directory = directory;
      this.depth = depth;
      this.classDirName = classDirName;
    }

    @Override
    protected void search() throws
        Exception {
      snapshots =
          Snapshot.findSnapshots(directory, depth, classDirName);
    }
  }

  private void runSearch() {

    File dir = getSnapshotDirectory();

    if (dir != null) {

      // A placeholder row shows while the search runs; showResults replaces it.
      List results = new ArrayList();
      results.add(new MessageRow("Searching..."));
      resultsModel.setRows(results);

      dialog.getStatusBar().setBusy(true);
      // The selected index is the depth; for example, choosing the third item searches two levels
      // deep.
      new SnapshotSeeker(dir, depthCombo.getSelectedIndex(),
                         classDirField.getText()).start();
    }
  }

  // ThreadListener

  public void threadCompleted(WorkerThread thread) {
    showResults( ( (SnapshotSeeker)thread).snapshots);
  }

  public void threadFailed(WorkerThread thread, Throwable x) {
    // A failed search is shown as an empty result, so the table reads "No snapshots found", and
    // the error is logged.
    showResults(new ArrayList());
    HeadwayLogger.warning(
        "Unexpected error during snapshot seek operation. Stack trace follows");
    HeadwayLogger.logStackTrace(x);
  }

  public void threadCancelled(WorkerThread thread) {
  };

  public void threadStarted(WorkerThread thread) {
  };

  public void threadMessage(WorkerThread thread, String message) {
  };

  private void showResults(final List results) {

    // The model, the status bar and the wizard state are all updated inside one runnable queued
    // with SwingUtil.runLater.
    SwingUtil.runLater(new Runnable() {
      public void run() {
        // An empty result is turned into a single message row so the table never shows as blank.
        if( results.size()==0) results.add(
            new MessageRow( "No snapshots found"));

        resultsModel.setRows(results);
        dialog.getStatusBar().setBusy(false);
        // Re-evaluates getIncompleteReason against the new rows.
        refreshState();
      }
    });
  }

  /**
   * Table that allows edits only on Snapshot rows, in columns after the first, and writes those
   * edits straight onto the Snapshot.
   */
  private class SnapshotTable
      extends ObjectTable {

    SnapshotTable() {
      super(true);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {

      try {

        Object obj = resultsModel.getRowObject(row);

        // Message rows and the directory column (col 0) get no editor.
        if (obj == null || !(obj instanceof Snapshot) ||
            col <= 0) {
          return null;
        }

        return super.getCellEditor(row, col);
      }
      catch (Exception x) {
        // Any failure looking up the row, such as an index out of range, also means no editor.
        return null;
      }
    }

    @Override
    public void setValueAt(Object aValue, int row, int col) {

      try {

        Snapshot snapshot = (Snapshot)this.getRowObject(row);

        // Column 1 sets the label; firing a row update repaints the edited row.
        if (col == 1) {
          snapshot.setLabel( (String)aValue);
          resultsModel.fireTableRowsUpdated(row, row);
        }

        else if (col == 2) {

          try {

            // The text is parsed with BuildsPage.DATE_FORMAT. Unparseable text is ignored and the
            // old date is kept.
            snapshot.setDate(BuildsPage.DATE_FORMAT.parse(aValue.toString()));
            resultsModel.fireTableRowsUpdated(row, row);

          }

          catch (Exception x) {
          }
        }
      }

      catch (Exception x) {
        // nothing
      }
    }

  }

  /**
   * Editable column that shows a Snapshot's label and shows nothing for other rows.
   */
  class BuildLabelColumn extends ObjectColumn {

    BuildLabelColumn() {
      super();
      super.setHeader("Build label");
      super.setColumnClass(String.class);
      super.setPreferredWidth(200);
      super.setEditable(true);
    }

    @Override
    public Object getValue(Object obj) {
      return
          obj instanceof Snapshot ? ( (Snapshot)obj).getLabel() : null;
    }

  }

  /**
   * Shows the date formatted with BuildsPage.DATE_FORMAT but sorts by the Date itself, so sorting
   * is by time and not by text.
   */
  class BuildDateColumn extends ObjectColumn {

    BuildDateColumn() {
      super();
      super.setHeader("Build date");
      super.setColumnClass(String.class);
      super.setPreferredWidth(200);
      super.setEditable(true);
    }

    @Override
    public Object getValue(Object obj) {
      return
          obj instanceof Snapshot ?
          BuildsPage.DATE_FORMAT.format( ( (Snapshot)obj).getDate()) : null;
    }

    @Override
    public Comparable getSortValue(Object obj) {
      return
          obj instanceof Snapshot ? ( (Snapshot)obj).getDate() :
          null;
    }
  }

  /**
   * First column; it renders its own cells through LabelRenderer, using itself as the
   * ValueRenderer.
   */
  class DirectoryColumn extends ObjectColumn
      implements ValueRenderer {

    DirectoryColumn() {
      super();
      super.setHeader("Directory (#jars)");
      super.setColumnClass(String.class);
      super.setPreferredWidth(300);

      super.setRenderer(new LabelRenderer(this));
    }

    @Override
    public Object getValue(Object obj) {

      if (obj instanceof Snapshot) {
        Snapshot snapshot = (Snapshot)obj;
        // For example, a directory build-12 with 3 jars shows "build-12 (3 jars)". Other rows,
        // such as message rows, pass through unchanged.
        return
            snapshot.getDirectory().getName()
            + " (" + snapshot.getJars().size() + " jars)";
      }
      else {
        return obj;
      }
    }

    @Override
    public String getToolTip(Object obj) {

      if (obj instanceof Snapshot) {

        Snapshot snapshot = (Snapshot)obj;

        // The HTML tooltip lists at most ten jar names; with 12 jars it shows ten names followed
        // by "...".
        StringBuffer sb = new StringBuffer("<html>" + "<b>Jars</b>");

        for (int a = 0; a < snapshot.getJars().size(); a++) {

          // show at most ten jar names
          if (a >= 10) {
            sb.append("<br>" + "...");
            break;
          }

          sb.append("<br>").append(snapshot.getJars().get(a));
        }

        return sb.toString();
      }

      else {
        return null;
      }
    }

    /**
     * The folder icon is shown only for Snapshot rows, so message rows have none.
     */
    public void renderLabel(JLabel label, Object obj, boolean selected) {
      label.setText(toText(obj));
      if (obj instanceof Snapshot) {
        label.setIcon(folderIcon);
      }
      else {
        label.setIcon(null);
      }
    }

    public void render(JLabel label, Object obj, boolean selected) {
      renderLabel(label, obj, selected);
    }

    public String format(Object obj) {
      return toText(obj);
    }

    public String toText(Object obj) {
      return obj.toString();
    }

  }

}
