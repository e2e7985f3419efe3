/*
 * Shows a ClassPath in a JList and lets the user add, edit, remove and reorder its entries. The
 * list reads the path through ClassPathListModel, whose classPath is the same object getClassPath
 * returns, and each button's action listens to list selection to enable itself. The add actions
 * set a filter on the shared chooser and start a ScanTask with the chosen files. That task reads
 * the filter again to decide whether to gather jars, workspace class folders or the chosen items
 * themselves, and threadCompleted hands its result to the model. Double-clicking an entry opens a
 * second chooser that replaces it.
 */
package com.miretra.classpath;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.slot.ThreadListener;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.panels.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class ClassPathPanel extends JPanel implements ThreadListener {

	private final boolean tipsEnabled;

	private final JList list;

	private final ClassPathListModel model;

	/**
	 * chooser serves all add actions, and its current filter steers ScanTask; editChooser is used
	 * only to replace one entry.
	 */
	private final RecentFileChooser chooser, editChooser;

	private static final ArchiveFilter archiveFilter = new ArchiveFilter();

	private static final JarSearchFilter jarDirFilter = new JarSearchFilter();

	private static final WorkspaceFilter workspaceFilter = new WorkspaceFilter();

	// ---------------------------------------------------------------
	// -- construction
	// ---------------------------------------------------------------

	public ClassPathPanel(boolean tips) {
		this(tips, null);
	}

	public ClassPathPanel(boolean tips, String classDir) {

		super(new BorderLayout());

		// set tips flag
		this.tipsEnabled = tips;

		// create the model ..
		model = new ClassPathListModel();

		// .. and the list
		list = new JList(model) {
			// Shows the full text of the entry under the mouse; on an empty list the index is -1,
			// the lookup throws, and the tip falls back to an empty string.
			public String getToolTipText(MouseEvent e) {
				String text = "";
				try {
					Point p = new Point(e.getX(), e.getY());
					p = e.getPoint();
					JList l = (JList) e.getSource();
					int index = l.locationToIndex(p);
					text = l.getModel().getElementAt(index).toString();
				} catch (Throwable t) {

				}

				return text;
			}
		};

		// create chooser(s)
		this.chooser = FileChooserFactory.getInstance().createChooser(classDir);
		this.editChooser = FileChooserFactory.getInstance().createDefaultChooser();

		// add the components
		add(new JScrollPane(list), BorderLayout.CENTER);
		// createButtons builds actions that register on list, so it must run after list is
		// assigned above.
		add(createButtons(), BorderLayout.EAST);

		// add tips (if enabled)
		if (tips) {

			//build the text
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb
					.append("<b>Tip: </b><br>");
			sb
					.append("<b>Add Archives...</b> ");
			sb
					.append("load bytecode from any ear, jar, war, zip file. ");
			sb
					.append("<b>Add Class Folder...</b> ");
			sb
					.append("search folder recursively for .class files. ");
			sb
					.append("<b>Add Jar Folder...</b> ");
			sb
					.append("search folder recursively for .jar files. ");
			sb.append("<b>Add from Workspace...</b> ");
			sb.append("search workspace folder for .class files in bin, build, classes sub-directories.");

			// create the label
			JLabel tipsLabel = new JLabel(sb.toString());

			// decorate it
			tipsLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

			// add it
			add(tipsLabel, BorderLayout.SOUTH);

		}

		// add double click support (for editing)
		list.addMouseListener(new ListMouseHandler());

	}

	private Box createButtons() {

		// init
		JButton[] bs = new JButton[] { new JButton(new AddArchivesAction()),
				new JButton(new AddClassFolderAction()),
				new JButton(new AddJarFolderAction()),
				new JButton(new AddWorkspaceAction()),
				new JButton(new EditAction()), new JButton(new RemoveAction()),
				new JButton(new MoveUpAction()),
				new JButton(new MoveDownAction()), null };

		// do
		return ButtonBarBuilder.buildBox(bs, SwingConstants.VERTICAL);

	}

	// ---------------------------------------------------------------
	// -- implementation
	// ---------------------------------------------------------------

	public ClassPath getClassPath() {
		// Returns the model's own object, so changes made in the panel show in it directly.
		return model.classPath;
	}

	/**
	 * A null path is replaced by an empty one, so the model never holds null.
	 */
	public void setClassPath(ClassPath cp) {

		if (cp != null) {
			model.classPath = cp;
		} else {
			model.classPath = ClassPath.empty();
		}

		model.fireChanged();

	}

	// ---------------------------------------------------------------
	// -- inner classes & utility methods
	// ---------------------------------------------------------------

	public void addListDataListener(ListDataListener l) {
		//delegate
		model.addListDataListener(l);
	}

	public void removeListDataListener(ListDataListener l) {
		//delegate
		model.removeListDataListener(l);
	}

	/**
	 * Preselects the entry's current file, which is null for a placeholder entry; a chosen file
	 * replaces the entry at the same index and also becomes the main chooser's selection. Any
	 * exception, such as one from an index of -1, is swallowed and leaves the path unchanged.
	 */
	private void editEntry(int index) {

		try {

			// init
			editChooser.clearFilters();
			editChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			editChooser.setSaveMode(false);
			editChooser.setAcceptAll(false);
			editChooser.addFilter(archiveFilter);

			File fe = model.classPath.entryAt(index).getFile();
			editChooser.setSelectedFile(fe);

			// get file(s)
			File f = editChooser.chooseFile(DialogUtils.getParentFrame(list), "Modify");
			if (f != null) {
				model.replaceEntry(index, f);
				chooser.setSelectedFile(f);
			}

		} catch (Exception exc) {
		}

	}

	// ---------------------------------------------------------------
	// -- ThreadListener support
	// ---------------------------------------------------------------

	public void threadStarted(ThreadTask task) {
	}

	public void threadMessage(ThreadTask task, String msg) {
	}

	public void threadFailed(ThreadTask task, Throwable t) {
	}

	public void threadCancelled(ThreadTask task) {
	}

	/**
	 * ScanTask is the only task started with this panel as listener, so the cast holds; the
	 * collected files are added in scan order.
	 */
	public void threadCompleted(ThreadTask task) {
		ScanTask scanTask = (ScanTask)task;
		model.addFiles(scanTask.jarFiles);
	}

	// ---------------------------------------------------------------
	// -- Inner classes
	// ---------------------------------------------------------------

	private class ListMouseHandler extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {

			// locationToIndex gives -1 for an empty list, which the check below skips.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
				int index = list.locationToIndex(e.getPoint());
				if (index >= 0) {
					editEntry(index);
				}
			}
		}

	}

	private class MoveDownAction extends ClasspathAction {

		MoveDownAction() {
			super("Move down");
			setEnabled(false);
		}

		void updateEnabled(int[] indexes, int size) {
			// Enabled for a single selection that is not last; with four entries, index 3 disables
			// it.
			setEnabled(indexes.length == 1 && indexes[0] < size - 1);
		}

		void performAction() {
			model.moveSelected(false);
		}

	}

	private class MoveUpAction extends ClasspathAction {

		MoveUpAction() {
			super("Move up");
			setEnabled(false);
		}

		void updateEnabled(int[] indexes, int size) {
			// Enabled for a single selection other than index 0, which cannot move up.
			setEnabled(indexes.length == 1 && indexes[0] > 0);
		}

		void performAction() {
			model.moveSelected(true);
		}

	}

	private class RemoveAction extends ClasspathAction {

		RemoveAction() {
			super("Remove");
			setEnabled(false);
		}

		void updateEnabled(int[] indexes, int size) {
			setEnabled(indexes.length > 0);
		}

		void performAction() {
			model.removeSelected();
		}

	}

	private class EditAction extends ClasspathAction {

		EditAction() {
			super("Edit...");
			setEnabled(false);
		}

		void updateEnabled(int[] indexes, int size) {
			// Editing needs exactly one selected entry.
			setEnabled(indexes.length == 1);
		}

		void performAction() {
			editEntry(list.getSelectedIndex());
		}

	}

	/**
	 * Expands the chosen files into path entries on a worker thread and leaves the result in
	 * jarFiles for threadCompleted.
	 */
	private class ScanTask extends ThreadTask {

		final File[] dirs;

		final List jarFiles = new ArrayList();

		/**
		 * Once one chosen directory has class files, later directories in the same task are added
		 * without this check.
		 */
		private boolean foundClasses = false;

		ScanTask(File[] dirs) {
			super(ClassPathPanel.this);
			this.dirs = dirs;
		}

		/**
		 * The chooser's filter is read at run time, so the mode is set by whichever filter the
		 * last add action installed: jar search, workspace search, or otherwise the item itself,
		 * with directories checked for class files.
		 */
		public void runTask() {

			// walk
			for (int a = 0; a < dirs.length; a++) {

				// grab the dir
				File dir = dirs[a];

				// check for grand dir
				if (!dir.exists()) {
					// A missing path whose last name repeats its parent's, such as /work/lib/lib,
					// falls back to the parent /work/lib.
					if (dir.getName().equals(dir.getParentFile().getName())) {
						dir = dir.getParentFile();
					}
				}

				// gotta exist
				if (dir.exists()) {

					// collect the jar files
					if (chooser.getCurrentFilter() instanceof JarSearchFilter) {
						collectJars(dir, 0, new ArrayList());

					} else if (chooser.getCurrentFilter() instanceof WorkspaceFilter) {
						collectWorkspaceDirs(dir, 0);

					} else {
						// Archives and directories are added first, and a directory is removed
						// again if it holds no class files.
						jarFiles.add(dir);

                        // check to see if classes were actually found
                        if (!foundClasses && dir.isDirectory()) {
                            // Only directories are checked; archive files are always kept.
                            foundClasses = hasClassFiles(dir);
                            String dirname = dir.getAbsolutePath();
                            if (!foundClasses) {
                                jarFiles.remove(dir);
                                // show the message on the AWT event queue
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        JOptionPane.showMessageDialog(list, dirname, "Classes not found in", JOptionPane.ERROR_MESSAGE);
                                    }
                                });
                            }
                        }
					}

				}

			}

		}

        /**
         * Depth-first search that stops at the first .class file; an unreadable directory lists as
         * null and counts as empty.
         */
        private boolean hasClassFiles(File f) {
            if (f.isDirectory()) {
                File[] ff = f.listFiles();
                if (ff != null)
                    for (File fs : ff)
                        if (hasClassFiles(fs))
                            return true;
            } else if (f.getName().endsWith(".class"))
                return true;
            return false;
        }

		/**
		 * dirExceptions holds the canonical forms of directories already entered, so links that
		 * lead back to a visited directory are not walked twice; jar files are stored in canonical
		 * form without duplicates, and the .jar test ignores case.
		 */
		private void collectJars(File dir, int depth, List dirExceptions) {

			// list files
			File[] ff = dir.listFiles();

			try {
				// A directory whose canonical form cannot be made is still walked but not
				// recorded.
				dirExceptions.add(dir.getCanonicalFile());
			} catch (IOException ioe) {
			}

			// walk
			if (ff != null) {
				for (int a = 0; a < ff.length; a++) {
					if (ff[a].isDirectory()) {
						try {
							// prevent multiple traversal of the same dir
							if (dirExceptions.contains(ff[a].getCanonicalFile()))
								continue;
							dirExceptions.add(ff[a].getCanonicalFile());
						} catch (IOException ioe) {
						}

						collectJars(ff[a], depth + 1, dirExceptions);
					} else if (ff[a].getName().toLowerCase().endsWith(".jar")) {
						try {
							File f = ff[a].getCanonicalFile();
							if (!jarFiles.contains(f))
								jarFiles.add(f);
						} catch (IOException ioe) {
							if (ff[a] != null)
								HeadwayLogger.info("cannot create canonical form of file " + ff[a].getAbsolutePath());
						}
					}
				}
			}

		}

		/**
		 * Adds each bin, classes or build directory, matched ignoring case, without looking inside
		 * it; other directories are searched while depth is below 3, so from a chosen ws the
		 * deepest match is ws/a/b/c/bin.
		 */
		private void collectWorkspaceDirs(File dir, int depth) {

			// list files
			File[] ff = dir.listFiles();

			// walk
			if (ff != null) {
				for (int a = 0; a < ff.length; a++) {
					if (ff[a].isDirectory()) {

						// get dir name
						String name = ff[a].getName().toLowerCase();

						// off to search
						if ("bin".equals(name) || "classes".equals(name) || "build".equals(name)) {
							jarFiles.add(ff[a]);
						} else if (depth < 3) {
							collectWorkspaceDirs(ff[a], depth + 1);
						}

					}
				}
			}

		}

	}

	private static class WorkspaceFilter extends FileFilter {

		/**
		 * Only directories pass; the filter's type, not its test, tells ScanTask to look for
		 * workspace class folders.
		 */
		public boolean accept(File file) {
		    return file.isDirectory();
		}

		public String getDescription() {
		    return "Workspace directory";
		}

	}

	private static class JarSearchFilter extends FileFilter {

		/**
		 * Only directories pass; the filter's type tells ScanTask to search the chosen folders for
		 * jars.
		 */
		public boolean accept(File file) {
		    return file.isDirectory();
		}

		public String getDescription() {
		    return "Directory for jar search";
		}

	}

	private static class ClassDirFilter extends FileFilter {

		public boolean accept(File file) {
		    return file.isDirectory();
		}

		public String getDescription() {
		    return "Directories containing .class files";
		}

	}

	private static class ArchiveFilter extends FileFilter {

		/**
		 * Directories pass so the user can navigate; files pass by extension, ignoring case.
		 */
		public boolean accept(File file) {

			if (file.isDirectory()) {
				return true;
			} else {

				// grab the filename
				String s = file.getName().toLowerCase();

				// accept jars, ears, wars
				return s.endsWith(".jar") || s.endsWith(".ear")
						|| s.endsWith(".war") || s.endsWith(".zip")
                        || s.endsWith(".sar") || s.endsWith(".hpi") || s.endsWith(".rar");

			}

		}

		public String getDescription() {
		    return "Directories and/or archives (*.jar, *.war, *.ear, *.zip) containing .class files";
		}

	}

	private class AddWorkspaceAction extends ClasspathAction {

		AddWorkspaceAction() {
			super("Add from Workspace..");

			// add tip
			super.putValue("ShortDescription", "search workspace folder for .class files in bin, build, classes sub-directories.");

		}

		void updateEnabled(int[] indexes, int size) {
			//no-op
		}

		void performAction() {

			// init
			chooser.clearFilters();
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setAcceptAll(false);
			// ScanTask looks for the class folders under the chosen ones while this filter is on.
			chooser.addFilter(workspaceFilter);

			// choose the file(s)
			File[] ff = chooser.chooseFiles(DialogUtils.getParentFrame(list), "Classpath");
			if (ff != null) {
				new ScanTask(ff).start();
			}

		}

	}

	private class AddJarFolderAction extends ClasspathAction {

		AddJarFolderAction() {
			super("Add Jar Folder...");

			// add tip
			super.putValue("ShortDescription", "search folder recursively for .jar files.");

		}

		void updateEnabled(int[] indexes, int size) {
			//no-op
		}

		void performAction() {

			// init
			chooser.clearFilters();
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setAcceptAll(false);
			// ScanTask searches the chosen folders for jars while this filter is on.
			chooser.addFilter(jarDirFilter);

			// choose the file(s)
			File[] ff = chooser.chooseFiles(DialogUtils.getParentFrame(list), "Classpath");
			if (ff != null) {
				new ScanTask(ff).start();
			}

		}

	}

	private class AddClassFolderAction extends ClasspathAction {

		AddClassFolderAction() {
			super("Add Class Folder...");

			// add tip
			super.putValue("ShortDescription", "search folder recursively for .class files.");

		}

		void updateEnabled(int[] indexes, int size) {
			//no-op
		}

		void performAction() {

			// init
			chooser.clearFilters();
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setAcceptAll(false);
			// ClassDirFilter is not one of the types ScanTask checks, so the chosen folders take
			// the default branch and are kept only if they hold class files.
			chooser.addFilter(new ClassDirFilter());

			// choose the file(s)
			File[] ff = chooser.chooseFiles(DialogUtils.getParentFrame(list), "Classpath");
			if (ff != null) {
				new ScanTask(ff).start();
			}

		}

	}

	private class AddArchivesAction extends ClasspathAction {

		AddArchivesAction() {
			super("Add Archives...");

			// add tip
			super.putValue("ShortDescription", "load bytecode from any ear, jar, war, zip file.");

		}

		void updateEnabled(int[] indexes, int size) {
			//no-op
		}

		void performAction() {

			// init
			chooser.clearFilters();
			// Only files can be chosen here, and ScanTask's default branch adds each archive as
			// chosen.
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setAcceptAll(false);
			chooser.addFilter(new ArchiveFilter());

			// choose the file(s)
			File[] ff = chooser.chooseFiles(DialogUtils.getParentFrame(list), "Classpath");
			if (ff != null) {
				new ScanTask(ff).start();
			}

		}

	}

	/**
	 * Each action registers itself as a selection listener when it is made and recomputes its
	 * enabled state from the final selection; the add actions ignore the selection.
	 */
	private abstract class ClasspathAction extends AbstractAction implements ListSelectionListener {

		ClasspathAction(String name) {
			super(name);
			list.addListSelectionListener(this);
		}

		public final void actionPerformed(ActionEvent e) {
			performAction();
		}

		public final void valueChanged(ListSelectionEvent e) {
			// Skips the intermediate events sent while the selection is still being dragged.
			if (!e.getValueIsAdjusting()) {
				updateEnabled(list.getSelectedIndices(), list.getModel()
						.getSize());
			}
		}

		abstract void performAction();

		abstract void updateEnabled(int[] indexes, int size);

	}

	private class ClassPathListModel extends AbstractListModel {

		ClassPath classPath = ClassPath.empty();

		public int getSize() {
			return classPath.size();
		}

		public Location getElementAt(int index) {
			return classPath.entryAt(index);
		}

		// ---------------------------------------------------------------
		// -- operations
		// ---------------------------------------------------------------

		void moveSelected(boolean up) {

			// Relies on the move buttons' enabled rules: one selected entry, and a target inside
			// the list.
			int index = list.getSelectedIndex();
			int newIndex = up ? index - 1 : index + 1;

			Location l = getElementAt(index);
			// Removing first shifts later entries down, so inserting at newIndex moves the entry
			// exactly one step; in [A,B,C,D], moving C down gives [A,B,D,C].
			classPath.remove(l);
			classPath.add(newIndex, l);
			fireChanged();
			list.setSelectedIndex(newIndex);

		}

		void removeSelected() {

			// Removes by Location, so each selected entry goes even when several entries share a
			// name.
			Object[] xx = list.getSelectedValues();
			for (int a = 0; a < xx.length; a++) {
				classPath.remove(xx[a]);
			}

			fireChanged();
			list.getSelectionModel().clearSelection();
		}

		void replaceEntry(int index, File newFile) {

			// If the new file is already in the path, the edit is dropped, even when it is the
			// entry's own file.
			if (!classPath.contains(newFile)) {

				Location entry = classPath.entryAt(index);
				classPath.remove(entry);
				// ClassPath.add turns the file into a directory, archive or placeholder entry
				// named by its absolute path.
				classPath.add(index, newFile);
				fireChanged();

			}

		}

		void addFiles(Collection files) {

			int count = 0;

			Iterator it = files.iterator();
			while (it.hasNext()) {

				File f = (File) it.next();
				if (!classPath.contains(f)) {
					classPath.add(f);
					count++;
				}

			}

			// New files go to the end, so the last count rows are selected; three entries plus two
			// new ones selects rows 3 to 4.
			if (count > 0) {
				fireChanged();
				list.getSelectionModel().setSelectionInterval(getSize() - count, getSize() - 1);
			}

		}

		void fireChanged() {
		    // Reports the whole list as changed, since moves and removals touch many rows.
		    fireContentsChanged(this, 0, getSize());
		}

	}

}
