/*
 * A panel that edits an ordered list of file entries, with Add, Edit, Remove and move buttons.
 * Adding opens a directory chooser and hands the chosen paths to a scan task. Depending on the
 * chooser's current filter, the task keeps the roots themselves, finds jar files, or finds build
 * output folders. When the task completes, threadCompleted adds the results that are not already
 * in the list. Each button's action listens to list selection to enable itself. Both edits and
 * moves go through the inner model, which fires a whole-list change after each update.
 */
package com.miretra.widgets.filelist;

import com.miretra.util.entries.Entry;
import com.miretra.util.entries.EntryList;
import com.miretra.util.entries.FileEntry;
import com.miretra.util.slot.ThreadListener;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.panels.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * A vertical list of <code>File</code>s that rely on <code>RecentFileChooser</code>
 * for selection and <code>FileListModel</code> for storage.
 *
 */
public class FileListPanel extends JPanel implements ThreadListener
{
  /**
   * Shows the model's entries and supplies the selection that the move, remove and edit actions
   * work on.
   */
  private final JList fileList;
  private final FileListModel model = new FileListModel();
  /**
   * Used for Add. It keeps the filter the user picked, and that filter decides how the scan task
   * expands the chosen roots.
   */
  private final RecentFileChooser pathChooser;
  /**
   * Used only to change one existing entry. It opens in save mode on the entry's current file.
   */
  private final RecentFileChooser editChooser;

  public FileListPanel(boolean pluginMode)
  {
    this(pluginMode, null);
  }


  public FileListPanel(boolean pluginMode, String contextId)
  {
    super(new BorderLayout());
    // The list must exist before createButtons runs, because each action's constructor adds itself
    // as a selection listener on it.
    fileList = new JList(model);

    pathChooser = FileChooserFactory.getFactory().create(contextId);
    pathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    pathChooser.setAcceptAll(true);
    pathChooser.addFilter(new RelevantFilesFilter());

    // The two extra filters matter only as markers: FileScanTask checks which one is current and
    // picks its scan mode from that.
    if (pluginMode)
    {
      pathChooser.addFilter(new JarSearchDirFilter());
      pathChooser.addFilter(new WorkspaceDirFilter());
    }

    editChooser = FileChooserFactory.getFactory().create();
    editChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    editChooser.setSaveMode(true);
    editChooser.setAcceptAll(true);
    editChooser.addFilter(new RelevantFilesFilter());

    add(new JScrollPane(fileList), BorderLayout.CENTER);
    add(createButtons(), BorderLayout.EAST);

    if (pluginMode)
    {
      JLabel tip =
        new JLabel(
          "<html><b>Tip: </b><br>"
          + "The file type dropdown in the <b>Add...</b> dialog contains the "
          + "specialist options <b>Directory for jar search</b> (to search for multiple "
          + "jar files distributed across different subdirectories) and <b>Workspace directory</b> "
          + "(to search for multiple nested 'bin' or 'classes' or 'build' directories)."
        );
      tip.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
      add(tip, BorderLayout.SOUTH);
    }

    // A double click edits the entry under the pointer.
    fileList.addMouseListener(new ListDoubleClickHandler());
  }


  private Box createButtons()
  {
    // The trailing null entry is passed on to ButtonBarBuilder with the buttons.
    return ButtonBarBuilder.build(
      new JButton[]
      {
        new JButton(new AddAction()),
        new JButton(new EditAction()),
        new JButton(new RemoveAction()),
        new JButton(new MoveUpAction()),
        new JButton(new MoveDownAction()),
        null
      }
    );
  }


  /**
   * Returns the entry list the model contains.
   * @return The list
   */
  public EntryList getItems()
  {
    // The model's own list is returned, so changes made through it skip the change events that
    // fireChanged sends.
    return model.items;
  }


  /**
   * Copies the entries of the specified list into the model and notifies
   * the listeners of the change.
   * @param newItems The list
   */
  public void setItems(EntryList newItems)
  {
    // The model keeps its own EntryList and loads the given entries into it rather than switching
    // to the argument.
    model.items.copyFrom(newItems);
    model.fireChanged();
  }


  /**
   * Returns the file chooser used to pick files from the filesystem
   * @return The chooser
   */
  public RecentFileChooser getPathChooser()
  {
    return pathChooser;
  }


  public void addListDataListener(ListDataListener l)
  {
    model.addListDataListener(l);
  }


  public void removeListDataListener(ListDataListener l)
  {
    model.removeListDataListener(l);
  }


  private void editEntry(int selected)
  {
    try
    {
      // Any failure here, such as a bad index, is caught below and the edit is silently abandoned.
      Entry entry = (Entry) model.items.getEntries().get(selected);

      // Only file entries can be edited; any other entry type is left untouched.
      if (!(entry instanceof FileEntry))
      {
        return;
      }

      editChooser.setSelectedFile(((FileEntry) entry).getFile());

      File file = editChooser.chooseFile(DialogUtils.getParentFrame(fileList), "Modify");
      // A null result means the dialog was cancelled, and the entry is left unchanged.
      if (null != file)
      {
        model.setFileAt(selected, file);
        // The Add chooser then starts from the file just chosen.
        pathChooser.setSelectedFile(file);
      }
    }
    catch (Exception ex)
    {
      // failures while editing an entry are ignored
    }
  }


  /**
   * A list model for interfacing with an <code>EntryList</code>
   * which stores <code>File</code>s.
   */
  private class FileListModel extends AbstractListModel
  {
    final EntryList items = new EntryList();

    public int getSize()
    {
      return items.getEntries().size();
    }


    public Object getElementAt(int index)
    {
      return items.getEntries().get(index);
    }


    /**
     * Moves the first selected item into the position of the next item.
     * @param up Flag indicating if the move is done in the direction of
     * the beginning of the list, otherwise towards the end.
     */
    void moveSelected(boolean up)
    {
      // Needs exactly one selection away from the edge it moves toward; the enable rules of the
      // move actions ensure this.
      int selected = fileList.getSelectedIndex();
      int newIndex = up ? selected - 1 : selected + 1;
      //move selected into allocated position
      Object selectedItem = getElementAt(selected);
      // The item is removed and then inserted at the new index, so the neighbour shifts into the
      // old slot. For example, moving index 2 up puts it at 1 and the old item 1 at 2.
      items.getEntries().remove(selected);
      items.getEntries().add(newIndex, selectedItem);
      fireChanged();
      // The selection follows the moved item, and the move actions re-check their enabled state
      // from it.
      fileList.setSelectedIndex(newIndex);
    }


    /**
     * Removes all selected elements from the model.
     */
    void removeSelected()
    {
      final Object[] vals = fileList.getSelectedValues();
      for (int i = 0; i < vals.length; i++)
      {
        // Entries are removed by value, not by index.
        items.getEntries().remove(vals[i]);
      }

      fireChanged();
      fileList.getSelectionModel().clearSelection();
    }


    /**
     * Sets the file at the specified index. If the new entry already exists in the
     * list (determined by whether the List contains it, that relies on the
     * <code>File.equals()</code> method) this is skipped.
     * @param index The index where to set the file
     * @param newFile The new value
     */
    void setFileAt(int index, File newFile)
    {
      // If the file is already in the list, nothing is done, so the same file never appears twice.
      if (items.contains((Object) newFile))
      {
        return;
      }
      else
      {
        items.set(index, newFile);
        fireChanged();
      }
    }


    /**
     * Adds the specified files to the model. Only add entries that aren't already
     * present (determined by the List containing them) and fires a change
     * @param newFiles The Collection
     */
    void addFiles(Collection newFiles)
    {
      int added = 0;

      for (Iterator it = newFiles.iterator(); it.hasNext();)
      {
        File file = (File) it.next();

        // Files already present are skipped, so adding the same scan result again adds nothing.
        if (!items.contains((Object) file))
        {
          items.add(file);
          added++;
        }
      }

      if (added > 0)
      {
        fireChanged();
        // Selects the last added rows. For example, adding 2 files to a list of 5 gives size 7 and
        // selects rows 5 to 6.
        fileList.getSelectionModel().setSelectionInterval(getSize() - added, getSize() - 1);
      }
    }


    void fireChanged()
    {
      // Every change is reported as a change to all rows, whether the list grew, shrank or was
      // reordered.
      fireContentsChanged(this, 0, getSize());
    }
  }

  private abstract class FileListAction extends AbstractAction implements ListSelectionListener
  {
    FileListAction(String name)
    {
      super(name);
      // Each action listens to the list itself, and no shared controller is involved.
      fileList.addListSelectionListener(this);
    }


    public final void actionPerformed(ActionEvent event)
    {
      perform();
    }


    public final void valueChanged(ListSelectionEvent event)
    {
      // Changes still being adjusted, such as a drag selection in progress, are skipped, and the
      // enabled state is computed once the selection settles.
      if (!event.getValueIsAdjusting())
      {
        updateEnabled(fileList.getSelectedIndices(), fileList.getModel().getSize());
      }
    }


    abstract void updateEnabled(int[] selected, int size);

    abstract void perform();
  }

  private class AddAction extends FileListAction
  {
    AddAction()
    {
      super("Add...");
    }


    void updateEnabled(int[] selected, int size)
    {
      /*always enabled*/
    }


    void perform()
    {
      File[] paths = pathChooser.chooseFiles(DialogUtils.getParentFrame(fileList), "Path");
      if (null != paths)
      {
        new FileScanTask(paths).start();
      }
    }
  }

  private class EditAction extends FileListAction
  {
    EditAction()
    {
      super("Edit...");
      // Disabled until a selection event arrives, since the list starts with nothing selected.
      setEnabled(false);
    }


    void updateEnabled(int[] selected, int size)
    {
      // Editing needs exactly one selected row.
      setEnabled(1 == selected.length);
    }


    void perform()
    {
      editEntry(fileList.getSelectedIndex());
    }
  }

  private class RemoveAction extends FileListAction
  {
    RemoveAction()
    {
      super("Remove");
      setEnabled(false);
    }


    void updateEnabled(int[] selected, int size)
    {
      setEnabled(0 < selected.length);
    }


    void perform()
    {
      model.removeSelected();
    }
  }

  private class MoveUpAction extends FileListAction
  {
    MoveUpAction()
    {
      super("Move up");
      setEnabled(false);
    }


    void updateEnabled(int[] selected, int size)
    {
      // Needs a single selection that is not the first row.
      setEnabled(1 == selected.length && selected[0] > 0);
    }


    void perform()
    {
      model.moveSelected(true);
    }
  }

  private class MoveDownAction extends FileListAction
  {
    MoveDownAction()
    {
      super("Move down");
      setEnabled(false);
    }


    void updateEnabled(int[] selected, int size)
    {
      // Needs a single selection that is not the last row. For example, with size 4, row 3
      // disables the button.
      setEnabled(1 == selected.length && selected[0] < size - 1);
    }


    void perform()
    {
      model.moveSelected(false);
    }
  }

  private class RelevantFilesFilter extends FileFilter
  {
    public boolean accept(File file)
    {
      // Only directories pass this filter, despite what its description says about files.
      if (file.isDirectory())
      {
        return true;
      }
      else
      {
        return false;
      }
    }


    public String getDescription()
    {
      return "Directories containing relevant files";
    }
  }

  private class JarSearchDirFilter extends FileFilter
  {
    public boolean accept(File f)
    {
      return f.isDirectory();
    }


    public String getDescription()
    {
      return "Directory for jar search";
    }
  }

  private class WorkspaceDirFilter extends FileFilter
  {
    public boolean accept(File f)
    {
      return f.isDirectory();
    }


    public String getDescription()
    {
      return "Workspace directory";
    }
  }


  private class FileScanTask extends ThreadTask
  {
    final File[] roots;
    final List results = new ArrayList();


    FileScanTask(File[] roots)
    {
      // The panel, a ThreadListener, is handed to the task, and threadCompleted casts its task
      // back to FileScanTask to read the results.
      super(FileListPanel.this);
      this.roots = roots;
    }


    public void scan()
    {
      for (int n = 0; n < roots.length; n++)
      {
        File root = roots[n];
        // A chosen path that does not exist and repeats its parent's name is replaced by that
        // parent. For example, a missing /work/lib/lib becomes /work/lib.
        if (!root.exists() && root.getName().equals(root.getParentFile().getName()))
        {
          root = root.getParentFile();
        }

        if (root.exists())
        {
          // The filter is read from the chooser while the scan runs, and it decides the scan mode:
          // jars, workspace output folders, or the root as is.
          if (pathChooser.getCurrentFilter() instanceof JarSearchDirFilter)
          {
            scanJars(root, 0);
          }
          else if (pathChooser.getCurrentFilter() instanceof WorkspaceDirFilter)
          {
            scanWorkspace(root, 0);
          }
          else
          {
            results.add(root);
          }
        }
      }
    }


    private void scanJars(File d, int depth)
    {
      // listFiles returns null for unreadable directories, which are skipped.
      File[] files = d.listFiles();

      if (files != null)
      {
        for (int i = 0; i < files.length; i++)
        {
          if (files[i].isDirectory())
          {
            // Goes down through every subdirectory with no depth limit, and keeps files ending in
            // .jar in any letter case.
            scanJars(files[i], depth + 1);
          }
          else if (files[i].getName().toLowerCase().endsWith(".jar"))
          {
            results.add(files[i]);
          }
        }
      }
    }


    private void scanWorkspace(File d, int depth)
    {
      File[] files = d.listFiles();

      if (files != null)
      {
        for (int i = 0; i < files.length; i++)
        {
          if (files[i].isDirectory())
          {
            String filename = files[i].getName().toLowerCase();
            // A folder named bin, classes or build is kept and not searched further.
            if ("bin".equals(filename)
              || "classes".equals(filename)
              || "build".equals(filename))
            {
              results.add(files[i]);
            }
            else if (depth < 3)
            {
              // Calls at depths 0 to 2 go deeper, so matching folders are found up to four levels
              // below the root.
              scanWorkspace(files[i], depth + 1);
            }
          }
        }
      }
    }
  }


  public void threadStarted(ThreadTask task)
  {
    //do nothing
  }


  public void threadMessage(ThreadTask task, String message)
  {
    //do nothing
  }


  public void threadFailed(ThreadTask task, Throwable t)
  {
    //do nothing
  }


  public void threadCancelled(ThreadTask task)
  {
    //do nothing
  }


  public void threadCompleted(ThreadTask task)
  {
    FileScanTask fst = (FileScanTask) task;
    // Results that are already in the list are dropped by addFiles.
    model.addFiles(fst.results);
  }


  private class ListDoubleClickHandler extends MouseAdapter
  {
    public void mouseClicked(MouseEvent event)
    {
      if (event.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(event))
      {
        // locationToIndex returns -1 for an empty list, and that case is skipped.
        int selected = fileList.locationToIndex(event.getPoint());
        if (selected >= 0)
        {
          editEntry(selected);
        }
      }
    }
  }
}
