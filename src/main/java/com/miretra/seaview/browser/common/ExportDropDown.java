/*
 * Builds an "Export" toolbar button that opens a popup listing the formats a subclass has put in
 * the list; picking one opens a save dialog and writes that format to the chosen file. The enabled
 * state is stored apart from the button, so setEnabledState may be called before createComponent.
 */
package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.clipboard.ExportFormat;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * An "Export" toolbar button that drops down the export formats a subclass adds to
 * {@link #formats}; choosing one asks for a file and writes the export to it.
 */
public class ExportDropDown {

	/** The export formats offered, in menu order. */
	protected final List formats = new ArrayList();

	protected final ApplicationContext context;

	private JButton button;

	/**
	 * Stored so that a value set before the button exists is applied when createComponent makes
	 * it.
	 */
	private boolean enabled = true;

	public ExportDropDown(ApplicationContext context) {
		this.context = context;
	}

	/** The toolbar button; pressing it shows the formats. */
	public JComponent createComponent() {
		button = new JButton("Export");
		button.setEnabled(enabled);
		button.addActionListener(e -> {
			// A new popup is built on each press, so formats added after the button was made still
			// appear.
			JPopupMenu menu = new JPopupMenu();
			for (int i = 0; i < formats.size(); i++) {
				final ExportFormat format = (ExportFormat) formats.get(i);
				menu.add(new JMenuItem(new AbstractAction(format.getLabel()) {
					public void actionPerformed(ActionEvent ev) {
						export(format);
					}
				}));
			}
			menu.show(button, 0, button.getHeight());
		});
		return button;
	}

	public void setEnabledState(boolean enabled) {
		this.enabled = enabled;
		// The button is null until createComponent has run.
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	private void export(ExportFormat format) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(format.getLabel());
		chooser.setSelectedFile(new File("export." + format.getExtension()));
		if (chooser.showSaveDialog(button) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		// The extension is added only when the chosen name has no dot at all: with extension
		// "csv", "report" becomes "report.csv", but "report.v2" is kept as it is.
		if (!file.getName().contains(".")) {
			file = new File(file.getParentFile(), file.getName() + "." + format.getExtension());
		}
		try (OutputStream os = new FileOutputStream(file)) {
			format.write(os);
		} catch (Exception e) {
			// Any exception from opening or writing the file is shown in a dialog titled with the
			// format's label, after the stream has been closed.
			JOptionPane.showMessageDialog(button, "Export failed: " + e.getMessage(), format.getLabel(),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
