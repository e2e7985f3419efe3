package com.miretra.analysis.core.classpath;

import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassPathPanel;
import com.miretra.util.slot.ThreadTask;
import com.miretra.util.threads.TaskInfo;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * A class path editor that shows below the list how a scan of folders for archives is going.
 */
public class ClasspathProgressPanel extends ClassPathPanel {

	private final JLabel status = new JLabel(" ");

	public ClasspathProgressPanel(boolean tips, String classDir) {
		super(tips, classDir);
		add(status, BorderLayout.SOUTH);
	}

	public void setClasspath(ClassPath cp) {
		setClassPath(cp);
	}

	/** The class path as edited. */
	public ClassPath getItems() {
		return getClassPath();
	}

	public final void threadStarted(ThreadTask task) {
		threadStarted((TaskInfo) task);
	}

	public final void threadFailed(ThreadTask task, Throwable t) {
		threadFailed((TaskInfo) task, t);
	}

	public final void threadCancelled(ThreadTask task) {
		threadCancelled((TaskInfo) task);
	}

	public final void threadCompleted(ThreadTask task) {
		threadCompleted((TaskInfo) task);
	}

	/** Shows that a scan runs. */
	public void threadStarted(TaskInfo info) {
		status.setText("Scanning for archives...");
	}

	/** Shows why the scan failed. */
	public void threadFailed(TaskInfo info, Throwable t) {
		status.setText("Scan failed: " + t.getMessage());
	}

	public void threadCancelled(TaskInfo info) {
		status.setText("Scan cancelled");
	}

	/** Adds the archives found and clears the status. */
	public void threadCompleted(TaskInfo info) {
		super.threadCompleted((ThreadTask) info);
		status.setText(" ");
	}
}
