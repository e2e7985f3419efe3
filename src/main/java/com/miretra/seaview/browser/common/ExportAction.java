/*
 * Exports the current view through either a user-chosen or a default exporter. When an image
 * exporter reports a size above a threshold read from preferences, the user is asked to confirm
 * first. An accepted export runs in an ExportWorker, a ThreadTask that reports to this action as
 * its ThreadListener and passes the exporter to the context's export service. Only failures give
 * feedback: threadFailed posts an error dialog onto the Swing event thread, and the other listener
 * callbacks do nothing.
 */
package com.miretra.seaview.browser.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.util.slot.ThreadListener;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.clipboard.ExportFormat;
import com.miretra.widgets.clipboard.Exporter;
import com.miretra.widgets.clipboard.ImageExporter;
import com.miretra.widgets.clipboard.PersistentExportController;
import com.miretra.widgets.filechooser.PanelDialog;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ExportAction extends BoundAction implements ThreadListener {

	private final long thresholdBytes;
	public final ApplicationContext browser;
	public final PersistentExportController imageSaver;

	public ExportAction(ApplicationContext browser) {
		this(browser, browser.getWindow().getActionFactory().createAction("Export...", "export.gif"));
	}

	public ExportAction(ApplicationContext browser, ActionDescriptor descriptor) {
		super(descriptor);
		this.browser = browser;
		this.imageSaver = new PersistentExportController();
		this.imageSaver.setFrame(browser.getWindow().getFrame());
		// Read once at construction from the thresholds section; 24000000 is used when the key is
		// absent.
		this.thresholdBytes = browser.getWindow().getPreferences().getSection("thresholds").
				getLong("max-image-export-size", 24000000);
	}

	@Override
	public void execute(Action action) {
		// promptExporter may return null, for example when no exporter is chosen, and saveImage
		// then does nothing.
		saveImage(imageSaver.promptExporter());
	}

	public void exportDefault() {
		saveImage(imageSaver.createDefaultExporter());
	}

	private void saveImage(final Exporter imageSaver) {
		if (imageSaver != null && confirmLargeImage(imageSaver)) {
			new ExportWorker(imageSaver).start();
		}
	}

	private boolean confirmLargeImage(Exporter imageSaver) {

		boolean imageOK = true;
		if (imageSaver instanceof ImageExporter) {
			long size = ((ImageExporter) imageSaver).getImageSize();
			// The test is strictly greater. With the default threshold, a size of 30000000 brings
			// up the dialog, while exactly 24000000 does not.
			if (size > thresholdBytes) {
				HeadwayLogger.info("Size is " + size + " and threshold is " + thresholdBytes);
				PanelDialog PanelDialog = new PanelDialog("Large image", browser.getWindow().getFrame());
				String msq = "<html>You are attempting to save a large image. <br>" +
						"This is an expensive operation and you may encounter memory problems. " +
						"Continue anyway?";
				// Assumes the exporter's format is an ExportFormat; any tip it offers is appended
				// to the message in bold.
				String tip = ((ExportFormat) imageSaver.format).getTip();
				if (tip != null)
					msq += "<br><br><b>Tip: </b>" + tip;
				imageOK = PanelDialog.confirm(msq);
			}
		}
		return imageOK;
	}

	private class ExportWorker extends ThreadTask {
		final Exporter image;

		ExportWorker(Exporter image) {
			super(ExportAction.this);
			this.image = image;
		}

		@Override
		protected void doWork() throws Exception {
			browser.getContext().getExportService().export(image);
		}
	}

	public void threadCompleted(ThreadTask thread) {
	}

	public void threadMessage(ThreadTask thread, String message) {
	}

	public void threadFailed(final ThreadTask thread, final Throwable t) {
		// The failure callback is not assumed to be on the event thread, so the dialog is posted
		// with invokeLater, using a ThreadTask as the Runnable.
		SwingUtilities.invokeLater(new ThreadTask() {
			@Override
			protected void doWork() {
				(new PanelDialog("Export error", browser.getWindow().getFrame())).
						showError("An error occurred during the export operation", t);
			}
		});
	}

	public void threadCancelled(ThreadTask thread) {
	}

	public void threadStarted(ThreadTask thread) {
	}

}
