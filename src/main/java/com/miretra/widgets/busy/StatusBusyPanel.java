/*
 * Mirrors ProgressThread events on the busy panel and then forwards each event to the delegate. A
 * start shows busy with the preset status message, thread messages replace the label text, and
 * completion, cancellation or failure all clear busy. The delegate is called without a null check,
 * so it must be supplied.
 */
package com.miretra.widgets.busy;

import com.miretra.util.thread.ProgressThread;
import com.miretra.util.thread.ThreadListener;

/**
 * A busy panel that shows thread progress and forwards thread notifications
 * to a delegate.
 * 
 */

public class StatusBusyPanel extends BusyPanel implements ThreadListener {

	private final ThreadListener delegate;

	private String statusMessage = null;

	public StatusBusyPanel(ThreadListener delegate) {
		this.delegate = delegate;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * This value is read at each threadStarted, so a change shows on the next start.
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public void threadStarted(ProgressThread pt) {
		setBusyWithMessage(true, statusMessage);
		delegate.threadStarted(pt);
	}

	public void threadMessage(ProgressThread pt, String msg) {
		setBusyMessage(msg);
		delegate.threadMessage(pt, msg);
	}

	public void threadCompleted(ProgressThread pt) {
		setBusy(false);
		delegate.threadCompleted(pt);
	}

	public void threadCancelled(ProgressThread pt) {
		setBusy(false);
		delegate.threadCancelled(pt);
	}

	public void threadFailed(ProgressThread pt, Throwable t) {
		setBusy(false);
		delegate.threadFailed(pt, t);
	}
}
