/*
 * Connects a JobRunner's job lifecycle and message events to Swing widgets: a status label, a
 * cancel button, a DialogHelper that blocks a container, and a downstream JobProgressBar. The
 * constructor registers the monitor as its own observer and listener, so the runner's start,
 * finish and message or job add and remove events arrive here. activeJobs is updated on the
 * calling thread, while all widget work is posted through SwingThreading.invoke. pendingMessages
 * works as a stack whose newest entry sets the label text. Blocking stays on until activeJobs is
 * empty, and the button follows whether the current job can be cancelled.
 */
package com.miretra.widgets.busy;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.JobListener;
import com.miretra.util.job.JobObserver;
import com.miretra.util.job.JobRunner;
import com.miretra.util.job.Job;
import com.miretra.util.job.Message;
import com.miretra.widgets.SwingThreading;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;

/**
 * A busy thread monitor.  Also forwards notifications to a JobProgressBar.
 * 
 */
public class BusyJobMonitor extends JobRunner implements JobListener, JobObserver, ActionListener {

	/**
	 * Shows the current status text.
	 */

	private JLabel statusLabel = null;

	/**
	 * To notify.
	 */

	private JobProgressBar downstream = null;

	/**
	 * This button will show whether the thread is cancellable.
	 */

	private AbstractButton button = null;

	/**
	 * This will be temporarily disabled when the busy thread is active.
	 */

	private DialogHelper blocker = null;

	/**
	 * The active threads.
	 */

	private List activeJobs = new ArrayList();

	/**
	 * The messages in progress; the last one is displayed.
	 */

	private List pendingMessages = new ArrayList();

	public JLabel getStatusLabel() {
		return statusLabel;
	}

	public void setStatusLabel(JLabel statusLabel) {
		this.statusLabel = statusLabel;
	}

	public JobProgressBar getDownstream() {
		return downstream;
	}

	public void setDownstream(JobProgressBar downstream) {
		this.downstream = downstream;
	}

	public AbstractButton getButton() {
		return button;
	}

	public DialogHelper getBlocker() {
		return blocker;
	}

	/**
	 * Moves this monitor's action listener from the old button to the new one, so only the
	 * attached button cancels jobs. It then registers the button with the blocker so it still
	 * takes clicks through the glass pane.
	 */
	public void setButton(AbstractButton button) {
		if (this.button != null)
			this.button.removeActionListener(this);

		this.button = button;

		if (this.button != null)
			this.button.addActionListener(this);

		registerButton();
	}

	public RootPaneContainer getBlockedContainer() {
		return blocker == null ? null : blocker.getContainer();
	}

	/**
	 * A new DialogHelper installs a fresh glass pane on the container, so the button has to be
	 * allowed again on it. Passing null turns blocking off.
	 */
	public void setBlockedContainer(RootPaneContainer blockedContainer) {
		blocker = blockedContainer == null ? null : new DialogHelper(blockedContainer);
		registerButton();
	}

	/**
	 * This has an effect only once both a blocker and a button exist. Both setters call it, so it
	 * makes no difference which one is called first.
	 */
	private void registerButton() {
		if (blocker != null && button != null)
			blocker.allowComponent(button);
	}

	public BusyJobMonitor() {
		super(true);
		// Registering with itself routes the runner's own events into the callbacks below.
		addObserver(this);
		addListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// A click cancels whichever job is current at that moment. With no current job, the click
		// does nothing.
		if (currentJob != null)
			currentJob.cancel();
	}

	/**
	 * Each start blocks the container, gives the progress bar a fresh default model, clears the
	 * label, and enables the button only when this job is cancellable.
	 */
	public void jobStarting(final JobContext th) {
		activeJobs.add(th);

		SwingThreading.invoke(new Runnable() {
			public void run() {
				if (blocker != null)
					blocker.setBusy(true);

				if (downstream != null)
					downstream.setModel(new DefaultBoundedRangeModel());

				if (statusLabel != null)
					statusLabel.setText("");

				if (button != null)
					button.setEnabled(th.isCancellable());
			}
		});
	}

	public void jobFinished(final JobContext th, final boolean success) {
		// The job is removed before the UI work is posted, so the size checks below see the count
		// without this job.
		activeJobs.remove(th);

		SwingThreading.invoke(new Runnable() {
			public void run() {
				if (button != null) {
					// The button follows currentJob, not the finished job. When nothing is
					// current, cancelling makes no sense, so the button is disabled. The job thread
					// may clear currentJob meanwhile, so it is read once.
					JobContext current = currentJob;
					if (current != null)
						button.setEnabled(current.isCancellable());
					else
						button.setEnabled(false);
				}

				// The blocker is released only when the last active job finishes.
				if (blocker != null && activeJobs.size() == 0)
					blocker.setBusy(false);

				if (statusLabel != null) {
					if (success) {
						// The label changes only when no job remains. For example, with two jobs
						// running, the first finishing leaves size 1 and the label as it was. The
						// second finishing shows its completion message, or a single space when
						// that message is null or empty.
						if (activeJobs.size() == 0) {
							if (th.getCompletionMessage() == null || th.getCompletionMessage().length() == 0)
								statusLabel.setText(" ");
							else
								statusLabel.setText(th.getCompletionMessage());
						}
					} else {
						// The failure text is the job name plus " was cancelled" or " failed". It
						// is logged even when other active jobs keep the label from showing it.
						StringBuffer sb = new StringBuffer(th.getName());
						if (th.isCancelled())
							sb.append(" was cancelled");
						else
							sb.append(" failed");

						HeadwayLogger.warning(sb.toString());

						if (activeJobs.size() == 0)
							statusLabel.setText(sb.toString());
					}
				}
			}
		});
	}

	public void messageAdded(final Message msg) {
		SwingThreading.invoke(new Runnable() {
			public void run() {
				pushMessage(msg, true);
				if (downstream != null)
					downstream.messageAdded(msg);
			}
		});
	}

	public void messageRemoved(final Message msg) {
		SwingThreading.invoke(new Runnable() {
			public void run() {
				pushMessage(msg, false);
				if (downstream != null)
					downstream.messageRemoved(msg);
			}
		});
	}

	public void jobAdded(final Job tp) {
		SwingThreading.invoke(new Runnable() {
			public void run() {
				// A Job is pushed onto the same message stack as plain messages, so its text can
				// drive the label. jobUpdated only forwards and leaves the label alone.
				pushMessage(tp, true);
				if (downstream != null)
					downstream.jobAdded(tp);
			}
		});
	}

	public void jobUpdated(final Job tp) {
		SwingThreading.invoke(new Runnable() {
			public void run() {
				if (downstream != null)
					downstream.jobUpdated(tp);
			}
		});
	}

	public void jobRemoved(final Job tp) {
		SwingThreading.invoke(new Runnable() {
			public void run() {
				pushMessage(tp, false);
				if (downstream != null)
					downstream.jobRemoved(tp);
			}
		});
	}

	/**
	 * Adding pushes the message, and removing deletes it wherever it sits. The label shows the
	 * last remaining entry followed by "...". For example, push A and then B to get "B...", remove
	 * B to get "A...", then remove A. The list is empty and the label keeps "A..." because it is
	 * written only when the list is non-empty.
	 */
	private void pushMessage(Message msg, boolean isStart) {
		if (isStart)
			pendingMessages.add(msg);
		else
			pendingMessages.remove(msg);

		if (pendingMessages.size() > 0 && statusLabel != null) {
			msg = (Message) pendingMessages.get(pendingMessages.size() - 1);
			statusLabel.setText(msg.getText() + "...");
		}
	}
}
