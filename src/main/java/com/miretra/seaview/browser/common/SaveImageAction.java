package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.ActionProxy;
import com.miretra.widgets.clipboard.Exportable;
import com.miretra.widgets.clipboard.ImageExporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves a picture of a view as a PNG file, or copies it to the clipboard.
 */
public class SaveImageAction extends ActionHandler {

	/** What is pictured and the file name offered. */
	public static final class ImageSaver {

		private Exportable source;

		private String defaultName = "image";

		public void setImageSource(Exportable source) {
			this.source = source;
		}

		public void setDefaultName(String name) {
			this.defaultName = name;
		}
	}

	/**
	 * Subclasses set the source and the name here before the action runs.
	 */
	protected final ImageSaver imageExporter = new ImageSaver();

	private final ApplicationContext context;

	public SaveImageAction(ApplicationContext context) {
		super(new ActionProxy("Save image..."));
		this.context = context;
	}

	/** Asks for a file and saves the picture in it. */
	@Override
	public void actionPerformed(Action action) {
		// With nothing to picture, do nothing and show no dialog.
		if (imageExporter.source == null) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		// The default name gets .png, as in "image.png".
		chooser.setSelectedFile(new File(imageExporter.defaultName + ".png"));
		if (chooser.showSaveDialog(context.getWindow().getFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		// The check ignores case, so "a.PNG" is kept while "a.jpg" becomes "a.jpg.png".
		if (!file.getName().toLowerCase().endsWith(".png")) {
			file = new File(file.getParentFile(), file.getName() + ".png");
		}
		// The stream is closed even when the export fails; failures are shown in a dialog.
		try (OutputStream out = new FileOutputStream(file)) {
			new ImageExporter(imageExporter.source).export(out);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(context.getWindow().getFrame(), "Cannot save the image: " + e.getMessage(),
					"Save image", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Puts the picture on the system clipboard. */
	public void copyToClipboard() {
		if (imageExporter.source == null) {
			return;
		}
		// The same picture as the saved file, put on the clipboard instead.
		ImageExporter.putOnClipboard(new ImageExporter(imageExporter.source).createImage());
	}
}
