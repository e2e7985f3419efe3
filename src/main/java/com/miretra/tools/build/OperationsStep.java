package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard step in which the user selects the build operations and their parameters;
 * on completion the changed operations are stored and the configuration file is saved.
 * 
 */
public class OperationsStep extends WizardPanel implements ListSelectionListener, Action {

	private static final long VERSION_ID = -4593318222618913759L;

	// A list of the configurable operations
	private List steps = new ArrayList();

	private JTable operationTable;

	//panel used to display the operation panel
	JPanel stepPanel = new JPanel(new BorderLayout());

	//current step that is being displayed
	private OperationStep currentStep;

	private BuildConfig config;

	// scroll pane containing the stepPanel
	private JScrollPane stepScroll;
	
	///stuff that will be used to display the header for each step
	private static final MessageFormat HEADER_FORMAT = new MessageFormat("<html><body><font face='Arial' weight=100>{0}");
	/**
	 * The step number in this text is fixed and does not follow the actual wizard position.
	 */
	static final Object[] TITLE_TEXT = {
		"<center><b><font color=blue>Step 2/7 </b><font color=magenta>Select Operations"};
	public static final MessageFormat SIZE_FORMAT = new MessageFormat("<font size='6'>{0}");	
	
	/**
	 * flag that is used to determine whether onStart() already ran on this step
	 */
	private boolean initialized = false;

	public OperationsStep() {
	   this(false);	
	}
	
	/**
	 * Steps are listed in table order; table row i selects steps.get(i), so this order decides
	 * which panel each row opens.
	 */
	public OperationsStep(boolean headless) {
		super(headless);
		
		this.setLayout(new BorderLayout(8, 8));
		
		// panel showing the step
		stepPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		stepPanel.setLayout(new BorderLayout());

		// add all the possible child steps to this set
		steps.add(new FirstOperationStep());
		steps.add(new SecondOperationStep());
		steps.add(new ThirdOperationStep());
		steps.add(new FourthOperationStep());
		steps.add(new FifthOperationStep());
		steps.add(new SixthOperationStep());
		steps.add(new SeventhOperationStep());
		
		// current step
		currentStep = (OperationStep) steps.get(0);

		// let's build up a table describing all the configuration choices
		JPanel mainBox;
		mainBox = new JPanel();
		mainBox.setBackground(Color.white);
		mainBox.setLayout(new BoxLayout(mainBox, BoxLayout.PAGE_AXIS));
		mainBox.setBorder(BorderFactory.createTitledBorder("Operations"));

		// Add all the child steps configuration information to a table.
		operationTable = new JTable(new OperationTableModel(steps));

		// Table visual setup
		operationTable.setTableHeader(null);
		operationTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);		
		operationTable.getSelectionModel()
			.addListSelectionListener(this);

		operationTable.getColumnModel().getColumn(0).setPreferredWidth(16);
		operationTable.getColumnModel().getColumn(1).setPreferredWidth(150);
		// Selects row 0 to match currentStep, which is steps.get(0).
		operationTable.changeSelection(0, 0, false, false);
		operationTable.setShowVerticalLines(false);
		operationTable.setShowGrid(false);
		operationTable.setIntercellSpacing(new Dimension(0, 0));

		// The first step's panel is added before the selection listener could swap it.
		stepPanel.add(currentStep.refreshState());
		
		operationTable.setPreferredSize(new Dimension(160,200));
		operationTable.setRowHeight(30);
		mainBox.add(operationTable);
		
		// add main elements to the main panel.
		add(mainBox, BorderLayout.BEFORE_LINE_BEGINS);
		
		stepPanel.setPreferredSize(new Dimension(400, 600));

		// Add the scroll pane containing it to the center.
		this.stepScroll = new JScrollPane(stepPanel,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		this.stepScroll.setBorder(BorderFactory.createEtchedBorder());
		add(stepScroll, BorderLayout.CENTER);
	}

	@Override
	public String getTitle() {
		return "Select Operations";		
	}

	@Override
	public String getDescription() {
		StringBuffer desc = new StringBuffer();
		desc.append("Please select the operations you would like to perform ");
		desc.append("and the relevant parameters for each operation. For ");
		desc.append("more information consult the ");
		desc.append(Branding.getBrand().getAppName());
		desc.append(" Help [add url].");
		return desc.toString();
	}

	@Override
	public void onEnter(Object input) {
		config = (BuildConfig)input;
	}

	/**
	 * Every step gets the config on each start, but restore runs only once, so user edits are not
	 * overwritten when the page is entered again.
	 */
	@Override
	public void onStart() {
		for (Iterator iter = steps.iterator(); iter.hasNext();) {
			OperationStep element = (OperationStep) iter.next();

			// pass the configuration to each step
			element.onEnter(config);
			
			// restore the step's values on the first start only
			if (!initialized) {
				element.restore(config);
			}
		}	
		initialized = true;
	}

	@Override
	public String getIncompleteReason() {
		return null;
	}

	/**
	 * Validation stops at the first invalid step and shows its message; nothing is stored in that
	 * case.
	 */
	@Override
	public boolean isValidFor(Object input) {

		// Handle the validation of all the steps here.
		for (Iterator iter = steps.iterator(); iter.hasNext();) {

			OperationStep panel = (OperationStep) iter.next();
			
			if (!panel.isInputValid()) {

				JOptionPane.showMessageDialog(this, panel.getValidationError());
				
				return false;

			}
		}
		
		
		// store the operations of the included steps in the configuration and, if there
		// are any, save the configuration to disk.
		
		boolean captureChanges = false;
		
		for ( OperationStep panel : (List<OperationStep>)steps){
			
			if (panel.isIncluded()) {
				
				// createOperation is called three times; the remove-then-add keeps one copy of
				// each operation in the config.
				if (panel.createOperation(config)!=null) {
					config.removeOperation(panel.createOperation(config));
					config.addOperation(panel.createOperation(config));
					captureChanges = true;
				}
			}
		}
		
		// some changes in the conf file have occurred
		// lets update that file and write the output
		
		if (captureChanges) {
			config.prepareForSave();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(config.getConfigFile());
				// Writes the input object, which is the same config that was passed in to onEnter.
				XmlUtil.OUTPUTTER.output((BuildConfig)input, fos );
				JOptionPane.showMessageDialog(this, "Configuration saved to : "+config.getConfigFile().getAbsolutePath());
				return true;
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Cannpt save configuration to : "+config.getConfigFile().getAbsolutePath());
				return false;
			} finally {
				// Close failures are ignored; the result has already been decided.
				if (fos!=null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// Only reached when nothing was captured, so this is always false.
		return captureChanges;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {

		// nothing to show while no row is selected
		if (operationTable.getSelectedRow() < 0)
			return;

		// Relies on refreshState returning the same component that was added earlier, so that the
		// remove takes effect.
		stepPanel.remove(this.currentStep.refreshState());
		
		stepPanel.revalidate();

		//put scroll back to top
		if( stepScroll != null && stepScroll.getVerticalScrollBar() != null )
			stepScroll.getVerticalScrollBar().setValue(0);

		
		// When the selection is cleared, getSelectedRow returns -1 and the method returns early;
		// actionPerformed clears the selection before resetting.
		this.currentStep = (OperationStep) steps.get(operationTable.getSelectedRow());
		
		stepPanel.add(this.currentStep.refreshState(), BorderLayout.CENTER);	

		stepPanel.revalidate();
		stepPanel.repaint();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent aE) {

		// deselect the table
		this.operationTable.clearSelection();

		//remove anything that might be in view
		stepPanel.remove(this.currentStep.refreshState());

		//revalidate
		stepPanel.revalidate();

		//put scroll back to top
		if( stepScroll != null && stepScroll.getVerticalScrollBar() != null )
			stepScroll.getVerticalScrollBar().setValue(0);
		
		// reset the current step to the first step
		this.currentStep = (OperationStep) steps.get(0);

		// add the newly selected configuration option
		stepPanel.add(this.currentStep.refreshState(), BorderLayout.CENTER);	
		stepPanel.revalidate();
		stepPanel.repaint();
	}

	/** only the name is necessary */
	public Object getValue(String pKey) {
		if (pKey.equals("Name"))
			return "General";
		else
			return null;
	}

	public void putValue(String pKey, Object pValue) {
	}


}
