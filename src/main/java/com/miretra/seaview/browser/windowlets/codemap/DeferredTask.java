package com.miretra.seaview.browser.windowlets.codemap;

/**
 * Runs a piece of work again later, when a task queue gets to it, on the Swing event thread.
 */
public class DeferredTask implements Runnable {

	private final Runnable work;

	public DeferredTask(Runnable work) {
		this.work = work;
	}

	/**
	 * Does not run the work itself; it queues the work on the event thread and returns at once.
	 */
	public void run() {
		javax.swing.SwingUtilities.invokeLater(work);
	}
}
