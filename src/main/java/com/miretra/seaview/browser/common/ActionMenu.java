package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.clipboard.Exporter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A toolbar drop-down of export items with a count badge; subclasses fill it in
 * {@link #populate(Action)}, which runs before the menu opens.
 */
public class ActionMenu {

	/** The items of the drop-down and the count shown on its button. */
	public final class Items {

		private final List exporters = new ArrayList();

		/**
		 * Count shown on the button; clearItems resets it to 0.
		 */
		private int badge;

		public void clearItems() {
			exporters.clear();
			badge = 0;
		}

		public void addItem(Exporter exporter) {
			exporters.add(exporter);
		}

		public void setBadge(int count) {
			badge = count;
		}
	}

	protected final ApplicationContext appContext;

	protected final Items menu = new Items();

	private final JPopupMenu popup = new JPopupMenu();

	private final JButton button = new JButton("Export");

	private boolean refreshable = true;

	private boolean populated = false;

	public ActionMenu(ApplicationContext appContext) {
		this.appContext = appContext;
		button.addActionListener(e -> {
			// When refreshable, every press rebuilds the items; otherwise only the first press
			// does and later presses reuse the popup.
			if (refreshable || !populated) {
				populate(null);
			}
			popup.show(button, 0, button.getHeight());
		});
	}

	/** When true (the default) the items are rebuilt each time the menu opens, else only once. */
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public JButton getButton() {
		return button;
	}

	/**
	 * Builds the popup from the items; subclasses set the items first and then call this.
	 *
	 * @param customHelp an extra entry put last, or null
	 */
	public void populate(Action customHelp) {
		// Old entries are cleared first, so a rebuild never duplicates them.
		popup.removeAll();
		for (int i = 0; i < menu.exporters.size(); i++) {
			// Final copy, so each entry exports through its own exporter.
			final Exporter exporter = (Exporter) menu.exporters.get(i);
			popup.add(new AbstractAction(exporter.getLabel()) {
				public void actionPerformed(ActionEvent e) {
					export(exporter);
				}
			});
		}
		if (customHelp != null) {
			popup.addSeparator();
			popup.add(customHelp);
		}
		// A badge of zero or less shows the plain label; a badge of 3 shows "Export (3)".
		button.setText(menu.badge > 0 ? "Export (" + menu.badge + ")" : "Export");
		populated = true;
	}

	private void export(Exporter exporter) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(exporter.getLabel());
		// The offered name comes from the exporter's extension; an extension of csv gives
		// export.csv.
		chooser.setSelectedFile(new File("export." + exporter.getExtension()));
		if (chooser.showSaveDialog(button) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// The file is closed even when the export throws.
		try (OutputStream out = new FileOutputStream(chooser.getSelectedFile())) {
			exporter.export(out);
		} catch (Exception e) {
			// Any failure, from the file or from the exporter, is shown in a dialog rather than
			// thrown.
			JOptionPane.showMessageDialog(button, "Export failed: " + e.getMessage(), exporter.getLabel(),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
