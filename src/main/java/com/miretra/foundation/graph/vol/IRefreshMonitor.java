package com.miretra.foundation.graph.vol;

/**
 * Progress reporting for a graph refresh: shown with the amount of work, advanced step by step,
 * cancellable, and closed at the end.
 */
public interface IRefreshMonitor {

	/**
	 * max is the total that setProgress counts toward.
	 */
	void show(int max);

	void setProgress(int progress);

	boolean isCanceled();

	void close();
}
