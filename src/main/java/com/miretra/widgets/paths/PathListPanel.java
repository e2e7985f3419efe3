/*
 * Paths are held as absolute-path strings in the list model, which Add, Remove and setPaths change
 * and getPaths copies out. Add and setPaths then start a background check whose result replaces
 * the set of missing paths. The cell renderer reads that set to colour rows, and the panel, as the
 * task's listener, repaints the list when the task completes or is cancelled; Remove starts no
 * check.
 */
package com.miretra.widgets.paths;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.slot.BackgroundTask;
import com.miretra.util.slot.ThreadListener;
import com.miretra.util.source.SourcePathList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataListener;

/**
 * Edits a list of file system paths: Add picks directories (and files if allowed), Remove drops the selected
 * ones. The paths are checked in the background; paths that do not exist are shown in red. The last folder
 * browsed is remembered under the preference key.
 */
public class PathListPanel extends JPanel implements ThreadListener {

  private final DefaultListModel model = new DefaultListModel();
  private final JList list = new JList(model);
  private final boolean allowFiles;
  private final String preferenceKey;
  /**
   * Replaced whole by each check and never changed in place, so the renderer sees either the old
   * or the new set; it starts empty, so no row is red before a check finishes.
   */
  private volatile Set<String> missing = Collections.emptySet();

  public PathListPanel(boolean allowFiles, String preferenceKey) {
    super(new BorderLayout(5, 5));
    this.allowFiles = allowFiles;
    this.preferenceKey = preferenceKey;
    list.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList l, Object value, int index, boolean sel, boolean focus) {
        super.getListCellRendererComponent(l, value, index, sel, focus);
        // The value is the path string itself; a path added after the last check is not in the set
        // and keeps the default colour until the next check finishes.
        if (missing.contains(value))
          setForeground(Color.RED);
        return this;
      }
    });
    add(new JScrollPane(list), BorderLayout.CENTER);
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
    JButton add = new JButton("Add...");
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addPaths();
      }
    });
    JButton remove = new JButton("Remove");
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] rows = list.getSelectedIndices();
        // Removes from the highest index down because the selected indices come in ascending
        // order: with rows 1 and 3 selected, removing row 1 first would shift the old row 3 to
        // index 2.
        for (int i = rows.length - 1; i >= 0; i--)
          model.remove(rows[i]);
      }
    });
    buttons.add(add);
    buttons.add(remove);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    add(east, BorderLayout.EAST);
  }

  private void addPaths() {
    Preferences prefs = Preferences.userNodeForPackage(PathListPanel.class);
    // With no saved folder the lookup yields null and the chooser opens at its default directory.
    JFileChooser chooser = new JFileChooser(prefs.get(preferenceKey, null));
    chooser.setFileSelectionMode(allowFiles ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
    chooser.setMultiSelectionEnabled(true);
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    for (File f : chooser.getSelectedFiles()) {
      // A path already listed, compared as an absolute-path string, is not added again.
      if (!model.contains(f.getAbsolutePath()))
        model.addElement(f.getAbsolutePath());
    }
    // Saves the folder the chooser was last in, not the picked entries, so the next Add opens
    // there.
    if (chooser.getCurrentDirectory() != null)
      prefs.put(preferenceKey, chooser.getCurrentDirectory().getAbsolutePath());
    checkPaths();
  }

  public void addListDataListener(ListDataListener listener) {
    model.addListDataListener(listener);
  }

  /**
   * Shows the given paths.
   */
  public void setPaths(SourcePathList paths) {
    model.clear();
    if (paths != null) {
      for (String p : paths.getPaths())
        model.addElement(p);
    }
    checkPaths();
  }

  /**
   * The paths shown.
   */
  public SourcePathList getPaths() {
    SourcePathList paths = new SourcePathList();
    for (int i = 0; i < model.size(); i++)
      paths.add((String) model.get(i));
    return paths;
  }

  /**
   * Checks in the background which paths exist; slow (network) drives do not block the dialog.
   */
  private void checkPaths() {
    // Taken from the model before the task starts, so the task works on this list and never reads
    // the model itself.
    final List paths = getPaths().getPaths();
    new BackgroundTask(this) {
      @Override
      protected void execute() {
        Set<String> notFound = new HashSet<String>();
        for (Object p : paths) {
          if (!new File((String) p).exists())
            notFound.add((String) p);
        }
        missing = notFound;
      }
    }.start();
  }

  public void threadStarted(BackgroundTask task) {
  }

  public void threadCompleted(BackgroundTask task) {
    list.repaint();
  }

  public void threadCancelled(BackgroundTask task) {
    list.repaint();
  }

  public void threadFailed(BackgroundTask task, Throwable error) {
    // A failed check is only logged; the set of missing paths from the previous check stays in
    // force.
    HeadwayLogger.logStackTrace(error);
  }
}
