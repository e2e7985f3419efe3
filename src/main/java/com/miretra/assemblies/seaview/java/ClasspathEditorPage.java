/*
 * Edits the class path of a JavaProjectSettings model in a wizard, with the entries shown in a
 * ClasspathProgressPanel at the bottom of the page. onEnter and setData copy the model's class
 * path into the panel. Each list change in the panel calls refreshState through the
 * ListDataListener methods. isValidFor writes the panel's items back as a new ClassPath and asks
 * for confirmation when the list is empty. The inner panel subclass sets the dialog helper's
 * parsing flag while a class path parse task runs.
 */
package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.miretra.classpath.ClassPath;
import com.miretra.analysis.core.classpath.ClasspathProgressPanel;
import com.miretra.analysis.core.project.ProjectType;
import com.miretra.util.threads.TaskInfo;
import com.miretra.widgets.wizard.WizardPanel;

/**
 * Lets the user specify the directories and archives holding the bytecode of
 * the project to analyze.
 */

public class ClasspathEditorPage extends WizardPanel implements ListDataListener {

	//components
	private final ClasspathProgressPanel progressPanel;

	//state
	private JavaProjectSettings selectedEntry = null;

	public ClasspathEditorPage(boolean showHelp) {
		super(showHelp);

		// The inner subclass is used rather than a plain panel so that its task callbacks can set
		// the parsing flag.
		progressPanel = new ClasspathParseTask();
		progressPanel.addListDataListener(this); //be updated if the contents of the list changes

		setLayout(new BorderLayout());

		add(progressPanel, BorderLayout.SOUTH);
	}

	public ClasspathEditorPage() {
		this(false);
	}

	@Override
	public String getTitle() {
		return "Bytecode Location - " + ProjectType.STATIC_CLASSPATH.getDisplayName();
	}

	@Override
	public String getDescription() {
		return "Specify the directories and/or archives containing the bytecode for your project.<br><br>"
			+ "Generally, don't include third party libraries";
	}

	@Override
	public void onEnter(Object model) {
		JavaProjectSettings toEdit = (JavaProjectSettings) model;
		// The cast throws ClassCastException for any model that is not a JavaProjectSettings.
		progressPanel.setClasspath(toEdit.getClasspath());
	}

	@Override
	protected void setData(Object toDisplay) {
		this.selectedEntry = (JavaProjectSettings) toDisplay;

		if (selectedEntry.getProjectType() != null) {
			if (!selectedEntry.getProjectType().equals(ProjectType.STATIC_CLASSPATH.getId())) {
			}
		}

		// selectedEntry is kept so that getIncompleteReason can read the project type later.
		progressPanel.setClasspath(selectedEntry.getClasspath());
	}

	@Override
	public String getIncompleteReason() {

		String ret = null;

		if (selectedEntry != null) {
			if (selectedEntry.getProjectType() == null
					|| selectedEntry.getProjectType().equals(ProjectType.STATIC_CLASSPATH.getId())) {
				ret = null;
			}
		}

		return ret;
	}

	@Override
	public boolean isValidFor(Object model) {
		JavaProjectSettings edit = (JavaProjectSettings) model;

		// Only a project with no type, or with the static class path type, gets its class path
		// replaced; any other type keeps its own. The replacement happens before the confirmation,
		// so answering No still leaves the new, empty class path stored.
		if (edit.getProjectType() == null || edit.getProjectType().equals(ProjectType.STATIC_CLASSPATH.getId())) {
			edit.setAssociate(new ClassPath(progressPanel.getItems()));
		}

		//confirm an empty project if the user has accidently hit 'finish' when 
		//they were trying to add an item to the classpath table.
		if (progressPanel.getItems().size() == 0) {
			// Choosing No keeps the wizard on this page. Choosing Yes or closing the dialog lets it
			// continue.
			if (JOptionPane.showConfirmDialog(this, "Are you sure you want to create an empty project?", "Create empty project.",
					JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
				return false;
			}
		}

		return true;
	}

	/** Re-checks completeness after the class path list changed. */
	private void updateState() {
		refreshState();
	}

	/**
	 * All three list events are handled the same way, whatever interval they report.
	 */
	public void contentsChanged(ListDataEvent e) { updateState(); }

	public void intervalAdded(ListDataEvent e) { updateState(); }

	public void intervalRemoved(ListDataEvent e) { updateState(); }

	//-------------------------------------------------------------------------
	private class ClasspathParseTask extends ClasspathProgressPanel {

		ClasspathParseTask() { super(true, "project-classpath"); }

		@Override
		public void threadStarted(TaskInfo info) {
			// The flag is set before the superclass reacts, and the three ending callbacks clear
			// it after the superclass. So a task that fails, is cancelled or completes always
			// resets it.
			updateParseFlag(true);
			super.threadStarted(info);
		}

		@Override
		public void threadFailed(TaskInfo info, Throwable t) {
			super.threadFailed(info, t);
			updateParseFlag(false);
		}

		@Override
		public void threadCancelled(TaskInfo info) {
			super.threadCancelled(info);
			updateParseFlag(false);
		}

		@Override
		public void threadCompleted(TaskInfo info) {
			super.threadCompleted(info);
			updateParseFlag(false);
		}

		private void updateParseFlag(boolean parsing) {
			// Without a helper, the parsing flag is not tracked at all.
			if (ClasspathEditorPage.this.dialog.getHelper() != null) {
				ClasspathEditorPage.this.dialog.getHelper().setParsing(parsing);
			}
		}
	}
}
