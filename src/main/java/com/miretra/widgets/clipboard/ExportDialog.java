/*
 * Lets the user pick an export target (file or clipboard) and an exporter for the controller, then
 * writes the choices back to the controller on confirmation. Clicking a mode button calls refresh,
 * which rebuilds the exporter combo for that mode and enables the file row. A combo selection runs
 * onExporterChanged, which records the exporter and format, swaps the chooser's filter and file
 * extension, and updates the size label. currentExporter and lastExporterName carry the choice
 * across mode switches so refresh can reselect it. They must be read from the controller before
 * the combo listener is added, since initLayout's first refresh already fires that listener.
 */
package com.miretra.widgets.clipboard;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.BaseDialog;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.FileChooserField;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExportDialog extends BaseDialog {

	private final ExportController controller;
	
	/**
	 * Index 0 is the file button and index 1 the clipboard button, matching the mode numbers that
	 * getMode returns and onOk passes to the controller.
	 */
	private final JRadioButton[] modeButtons = new JRadioButton[2];
	private final ExporterComboBox exporterCombo;
	private final ExporterChangeListener exporterListener;	
	private final FileChooserField fileChooser;
	private final JLabel targetFileLabel;
	private final JLabel sizeLabel;
	
	/**
	 * The exporter and format name chosen last; populateExporters uses them to pick the entry to
	 * reselect after the list is rebuilt.
	 */
	private Exporter currentExporter;
	private String lastExporterName;

	/**
	 * Responds to combo box action events.
	 */
	private class ExporterChangeListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			onExporterChanged();
		}
	}

	/**
	 * Responds to state change events on the file chooser.
	 */
	private class StateChangeHandler implements ChangeListener {
		public void stateChanged(ChangeEvent evt) {
			onTargetChanged();
		}

	}

	public ExportDialog(ExportController controller) {		
		super(controller.getFrame(), true);
		this.controller = controller;
		setTitle(controller.getName());
			
		modeButtons[1] = new JRadioButton("Clipboard");
		modeButtons[0] = new JRadioButton("File");
		
		ButtonGroup grp = new ButtonGroup();
		ModeChangeListener modeListener = new ModeChangeListener();
		
		for(int i=0; i<modeButtons.length; i++) {
			grp.add(modeButtons[i]);
			// modeListener reacts only to user clicks, because setSelected on a radio button fires
			// no action event; code that selects a mode must call refresh itself, as the
			// constructor does.
			modeButtons[i].addActionListener(modeListener);
		}
		
		exporterCombo = new ExporterComboBox();
		exporterListener = new ExporterChangeListener();
		
		com.miretra.widgets.filechooser.RecentFileChooser fc = FileChooserFactory.getInstance().createChooser();
		fc.setSelectionMode(0);
		fc.setSelectedFile(controller.getFile());
		fc.setSaveMode(true);
		this.fileChooser = new FileChooserField(fc);
		this.fileChooser.addChangeListener(new StateChangeHandler());
		
		targetFileLabel = new JLabel("Target file: ");
		sizeLabel = new JLabel(" ");
		
		Box db = Box.createVerticalBox();
		
		// Both captions take targetFileLabel's preferred size, so the first column lines up across
		// the three rows.
		WizardPanel.addRow(db, new Object[]{createLabel("Export to: ", targetFileLabel), modeButtons[0], modeButtons[1], null}, 10);
		WizardPanel.addRow(db, new Object[]{createLabel("Export as: ", targetFileLabel), exporterCombo, new Integer(10),  sizeLabel, null}, 10);
		WizardPanel.addRow(db, new Object[]{targetFileLabel, fileChooser, null}, 10);
		
		setContent(db);
		setResizable(false);
		
		this.currentExporter = controller.getCurrent();
		this.lastExporterName = controller.getFormat();
		
		exporterCombo.addActionListener(exporterListener);
		// initLayout selects file mode and runs the first refresh, which fills the combo and fires
		// exporterListener, before it freezes the combo's size.
		exporterCombo.initLayout();
		
		// When the controller is not single, the dialog opens in clipboard mode instead; refresh
		// is called explicitly because setSelected does not notify modeListener.
		if(!controller.isSingle()) {			
			modeButtons[1].setSelected(true);
			refresh();
		} 
	}
	
	
	private JLabel createLabel(String text, JLabel ref) {
		JLabel toRet = new JLabel(text);
		toRet.setPreferredSize(ref.getPreferredSize());
		return toRet; 
	}
	
	// 0 = export to file, 1 = export to clipboard
	public int getMode() {
		return modeButtons[1].isSelected() ? 1 : 0;
	}
	
	private boolean isFileMode() {
		return getMode() == 0;
	}
	
	/**
	 * Throws IllegalStateException rather than returning null when the combo has no selection.
	 */
	private ExporterEntry getSelectedExporter() {
		ExporterEntry toRet = (ExporterEntry)exporterCombo.getSelectedItem();
		if(toRet == null) {
			throw new IllegalStateException();
		}
		return toRet;
	}	
	
	/**
	 * Called on every mode change: the exporter list depends on the mode, and the file row and
	 * button 0 are enabled only where a file is needed.
	 */
	private void refresh() {
		populateExporters();
		fileChooser.setEnabled(isFileMode());
		targetFileLabel.setEnabled(isFileMode());		
		updateOkEnabled();
	}

	private void populateExporters() {
		// The listener is detached while items are removed and added. Otherwise the intermediate
		// selections would overwrite currentExporter and lastExporterName with whichever item
		// happens to be first.
		exporterCombo.removeActionListener(exporterListener);
		exporterCombo.removeAllItems();
		ExporterEntry match = null;
		int mode = getMode();
		for(int i=0; i<controller.entryCount(); i++) {
			ExporterEntry entry = controller.getEntry(i);
			if(!entry.supports(mode)) {
				continue;
			}
			exporterCombo.addItem(entry);
			
			// Only the first matching entry is kept. For a SizedExporter in file mode, several
			// entries may share the exporter, so the format must also equal lastExporterName. For
			// example, two entries for one sized exporter with formats "png" and "jpg", and
			// lastExporterName "jpg", select the second.
			if(match == null) {
				if(entry.exporter == currentExporter) {
					if(mode == 1 || !(entry.exporter instanceof SizedExporter)) {
						match = entry;
					} else {
						if(lastExporterName.equals(entry.format)) {
							match = entry;
						}
					}
				}
			}			
		}
		
		// Re-attached before selecting, because setSelectedItem fires an action event that must
		// reach onExporterChanged.
		exporterCombo.addActionListener(exporterListener);
		
		// With no match the first item is chosen after logging; an empty list, where no entry
		// supports the mode, throws.
		if(match != null) {
			exporterCombo.setSelectedItem(match);
		} else {
			if(exporterCombo.getItemCount() == 0) {				
				throw new IllegalStateException("No exporters!");
			}			
			HeadwayLogger.info("Possible logic error in ExportBrokerDialog - no current exporter");			
			exporterCombo.setSelectedIndex(0);
		}
	}

	private void onExporterChanged() {
		ExporterEntry selected = getSelectedExporter();
		if(selected != null) {
			currentExporter = selected.exporter;
			// An entry with a null format keeps the previous format name, so a later switch back
			// can still match a sized exporter's entry.
			if(selected.format != null) {
				lastExporterName = selected.format;
			}
			updateTargetFile(selected);
			updateSizeLabel();
		}
		updateOkEnabled();
	}

	private void updateSizeLabel() {
		// A single space rather than an empty string keeps the label's height when there is
		// nothing to show; any exception from getApproxSize also leaves it blank.
		String text = " ";
		if(currentExporter instanceof SizedExporter) {
			try {
				Dimension dim = ((SizedExporter)currentExporter).getApproxSize();
				if(dim != null) {
					text = "Approx size: " + dim.width + " x " + dim.height;
				}
			} catch(Exception e) {}
		}
		this.sizeLabel.setText(text);
	}

	private void updateTargetFile(ExporterEntry entry) {
		// The entry itself is installed as the chooser's only filter.
		this.fileChooser.getChooser().clearFilters();
		this.fileChooser.getChooser().addFilter(entry);
		
		File current = this.fileChooser.getSelectedFile();
		if(current != null) {
			try {
				String oldname = current.getName();
				// Swaps only the text after the last dot, so "/out/chart.png" with the selected
				// extension "svg" becomes "/out/chart.svg". A name with no dot is kept as it is,
				// and any exception leaves the selection unchanged.
				int i = oldname.lastIndexOf(".");
				if(i != -1) {
					String root = oldname.substring(0, i);
					File newval = new File(current.getParentFile(), root + "." + getSelectedExporter().getExtension());
					this.fileChooser.getChooser().setSelectedFile(newval);
					this.fileChooser.refresh();
				}
			} catch(Exception e) {}
		}
	}

	private void onTargetChanged() {
		updateOkEnabled();
	}

	private void updateOkEnabled() {
		// Clipboard mode always enables button 0; file mode needs a selected file.
		boolean enabled = 
			(!isFileMode())
			|| 
			(isFileMode() && fileChooser.getSelectedFile() != null);
			
		getButton(0).setEnabled(enabled);
	}
	
	private void close(boolean confirmedValue) {
		confirmed = confirmedValue;
		dispose();
	}
	
	@Override
	protected void onCancel() {
		close(false);
	}

	/**
	 * Returns null, leaving the dialog open, when no file is selected or the user declines to
	 * overwrite an existing file.
	 */
	private File getConfirmedFile() {
		File toRet = this.fileChooser.getSelectedFile();
		if(toRet != null ) {
			if(toRet.exists()) {								
				String msg = "File " + toRet + " already exists.\n\nOverwrite?";
				if(JOptionPane.showConfirmDialog(getButton(0), msg, "Export", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return null;
				}
			}
		} else {
			HeadwayLogger.info("Minor state error in ExportDlg (file is null)");
			return null;
		} 
		return toRet;		
	}
	
	@Override
	protected void onOk() {
		if(isFileMode()) {
			File file = getConfirmedFile();
			if(file == null) {
				return;				
			}
			controller.setMode(0);
			controller.setFile(file);
		} else {
			controller.setMode(1);			
		}
		
		// The exporter and format are written in both modes, after the mode and file.
		controller.setCurrent(currentExporter);
		controller.setFormat(lastExporterName);
		close(true);
	}
	
	/**
	 * Set to true only by onOk, after the controller has been updated, and to false on cancel.
	 */
	boolean confirmed = false;
	
    private class ModeChangeListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            refresh();
        }
    }
    
    private class ExporterComboBox extends JComboBox {
        private Dimension preferredSize;

		/**
		 * The preferred size is captured after the first populate and then returned as the
		 * minimum, preferred and maximum size. Later item lists for the other mode therefore do
		 * not resize the combo or shift the layout. Before this call the JComboBox defaults apply.
		 */
		private void initLayout() {
            modeButtons[0].setSelected(true);            
            refresh();

            preferredSize = getPreferredSize();
        }

        public Dimension getMinimumSize() {
            return preferredSize != null ? preferredSize : super.getMinimumSize();
        }

        public Dimension getPreferredSize() {
            return preferredSize != null ? preferredSize : super.getPreferredSize();
        }

        public Dimension getMaximumSize() {
            return preferredSize != null ? preferredSize : super.getMaximumSize();
        }

    }
}
