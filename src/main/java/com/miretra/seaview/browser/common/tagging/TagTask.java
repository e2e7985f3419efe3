/*
 * Runs a tagger as a background job and then tells the browser what changed. The job runs the
 * tagger and updates the tag model. If nodes or edges changed, it fires a TagChangeEvent on the
 * Swing event thread through invokeLater.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.TagChangeEvent;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.slot.SafeTask;

import javax.swing.SwingUtilities;

public class TagTask extends SafeTask {

	private final ApplicationContext browser;

	private final Tagger tagger;

	public TagTask(final ApplicationContext browser, final Tagger tagger) {
		this.browser = browser;
		this.tagger = tagger;
	}

	protected void perform() throws Exception {

		final JobContext job = new JobContext("Tagging", false, false) {
			protected Object doWork() throws Exception {
				final Message m = new Message(this, "Tagging");
				beginMessage(m);

				try {
					tagger.runTag();
					// The tag model is updated inside the job, before any listener hears of the
					// change.
					browser.getTagModel().update(this);

					if (tagger.hasChanges()) {
						SwingUtilities.invokeLater(new SafeTask() {
							protected void perform() {
								browser.fireEvent(TagChangeEvent
										.create(tagger.nodesChanged,
												tagger.edgesChanged));
							}
						});
					} else {
						HeadwayLogger.info("Tag op had no effect");
					}
				} catch (final Exception e) {
					HeadwayLogger.logStackTrace(e);
					// The exception is logged and rethrown, so endMessage is skipped and the
					// exception propagates out of doWork.
					throw e;
				}
				endMessage(m);
				return tagger;
			}
		};

		browser.getJobRunner().submit(job);
	}

}
