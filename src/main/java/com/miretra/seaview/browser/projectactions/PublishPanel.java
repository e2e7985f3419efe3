/*
 * Wizard page that gathers the choices for a PublishJob: whether to publish the architecture
 * diagrams, the shared restructuring model with one of four action types, and a snapshot with a
 * label and date. The constructor adds the architecture and model rows only when the matching
 * perspectives exist, and setData fills texts, defaults and enabled states from the job's
 * repository, depot, layering model and restructuring system. Clicks run actionPerformed and text
 * edits run refreshState to keep dependent widgets in step; getIncompleteReason blocks incomplete
 * input, and isValidFor copies the selections into the job and settles label or date clashes with
 * existing snapshots.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.restructuring.codemap.RestructuringSystem;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.pages.export.PublishJob;
import com.miretra.seaview.wizard.DepotPanel;
import com.miretra.util.xml.XmlException;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PublishPanel extends WizardPanel implements ActionListener,
		DocumentListener {

	private final ApplicationContext browser;

	private final DepotPanel depotPanel;
	/**
	 * All three start selected; each reports clicks to actionPerformed, which re-derives which
	 * date and action widgets are enabled.
	 */
	private final JCheckBox publishArchCheck, snapshotCheck, publishModelCheck;

	/**
	 * One ButtonGroup allows only one selection; setData and isValidFor map them to the shared
	 * list's actions type as action list 0, class map 1, refactorings 2 and no actions 3.
	 */
	private final JRadioButton actionListRadio, classMapRadio, refactoringsRadio, noActionsRadio;

	/**
	 * The third label is blank and only pads the hint row so it lines up under the two fields; all
	 * three are enabled together with the snapshot checkbox.
	 */
	private final JLabel[] dateLabels = { new JLabel("Label:  "),
			new JLabel("Date:  "), new JLabel() };

	private final JTextField labelField, dateField;

	/**
	 * Short date style of the default locale, used both for the example in the hint and for
	 * parsing the date field, so the format shown is the format accepted.
	 */
	private final java.text.DateFormat dateFormat;
	
	/**
	 * Fixed at construction from whether the codemap and arch perspectives exist; they decide
	 * which rows are built, which description paragraphs appear and whether setData may enable
	 * each checkbox.
	 */
	private final boolean hasCodeMap, hasArchitecture;

	public PublishPanel(final ApplicationContext browser,
			final ActionListener listener) {

		this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

		this.browser = browser;
		
		hasCodeMap = browser.getContext().getPerspective("codemap") != null;
		
		hasArchitecture = browser.getContext().getPerspective("arch") != null;

		ActionListener depotPanelListener = null;

		// With a caller listener, a depot panel event cancels and hides the enclosing dialog
		// before forwarding the event; without one the depot panel receives null.
		if (listener != null) {
			depotPanelListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.setCancelled(true);
					dialog.setVisible(false);
					listener.actionPerformed(e);
				}
			};
		}

		depotPanel = new DepotPanel(depotPanelListener);

		publishArchCheck = new JCheckBox("Publish architecture", true);
		publishModelCheck = new JCheckBox("Publish model", true);
		snapshotCheck = new JCheckBox(
				"Publish snapshot (mandatory for new projects)", true);

		publishArchCheck.addActionListener(this);
		publishModelCheck.addActionListener(this);
		snapshotCheck.addActionListener(this);

		noActionsRadio = new JRadioButton("No actions", true);
		noActionsRadio.setToolTipText("Effect of publish model with no actions is that the classmap is applied, but any action list not published.");

		refactoringsRadio = new JRadioButton("Refactorings", false);
		refactoringsRadio.setToolTipText("List of implementation-level refactoring actions performed on model.");

		classMapRadio = new JRadioButton(browser.getContext().getLanguage().getAddEntityStrings()[0] + " map", false);
		classMapRadio.setToolTipText("A map of classes to their logical-level container in the model.");

		actionListRadio = new JRadioButton("Action list", false);
		actionListRadio.setToolTipText("Complete sequential list of all actions performed to create the model.");

		ButtonGroup actionListGroup = new ButtonGroup();

		actionListGroup.add(noActionsRadio);
		actionListGroup.add(refactoringsRadio);
		actionListGroup.add(classMapRadio);
		actionListGroup.add(actionListRadio);

		labelField = createTextField(20, this);

		dateField = createTextField(20, this);

		JLabel tipLabel = new JLabel(
				"<html><b>Tip: </b>"
						+ "You can automate the publication of snapshots by plugging the "
						+ "publisher into your build process. "
						+ "See the Help for details");

		tipLabel.setAlignmentX(0.0f);

		Box box = Box.createVerticalBox();

		box.add(Box.createVerticalGlue());

		// Without an architecture row the checkbox is also deselected, so a hidden selection
		// cannot satisfy the publish-something check in getIncompleteReason; the model checkbox
		// below follows the same rule.
		if (hasArchitecture)
			addRow(box, new Object[] { publishArchCheck, null }, 10);
		else
			publishArchCheck.setSelected(false);

		if (hasCodeMap){
			
			addRow(box, new Object[] { publishModelCheck, null }, 10);
			
			addRow(box, new Object[] { new Integer(35), new JLabel("Publish actions:"), null }, 10);
			
			addRow(box, new Object[] { new Integer(30), noActionsRadio, refactoringsRadio, classMapRadio, actionListRadio, null }, 10);
			
		} else
			publishModelCheck.setSelected(false);
			

		addRow(box, new Object[] { snapshotCheck, null }, 3);

		addRow(box, new Object[] { new Integer(30), createDateBox() }, 7);

		box.add(Box.createVerticalGlue());

		addRow(box, new Object[] { tipLabel }, 10);

		setLayout(new BorderLayout());
		add(depotPanel, BorderLayout.NORTH);
		add(box, BorderLayout.CENTER);

	}

	/**
	 * The hint shows today's date in dateFormat as a sample; the second and third labels take the
	 * first label's preferred size so the rows line up.
	 */
	private Box createDateBox() {

		String dateHint = "(Leave blank to use current date, else enter in form like '"
				+ dateFormat.format(new Date()) + "')";

		for (int i = 1; i < dateLabels.length; i++)
			dateLabels[i].setPreferredSize(dateLabels[0].getPreferredSize());

		Box box = Box.createVerticalBox();

		addRow(box, new Object[] { dateLabels[0], labelField }, 0);

		addRow(box, new Object[] { dateLabels[1], dateField }, 0);

		addRow(box, new Object[] { dateLabels[2], dateHint, null }, 0);

		return box;

	}

	@Override
	public String getTitle() {
		return "Publish architecture and/or snapshot?";
	}

	@Override
	public String getDescription() {

		// The architecture and actions paragraphs appear only when their perspective exists and
		// end in an HTML line break; the snapshot paragraph is always last.
		StringBuffer sb = new StringBuffer();

		if (hasArchitecture)
			sb
					.append("If you publish architecture, any existing diagrams in "
							+ "the repository project will be overwritten with those "
							+ "you have defined (in the Architecture perspective). "
							+ "Developers with the "
							+ Branding.getBrand().getAppName()
							+ " IDE plugin will be able to see these diagrams "
							+ "and be warned of violations.<br>");
		
		if (hasCodeMap)
			sb
					.append("If you publish actions, any existing actions in "
							+ "the repository project will be overwritten with those "
							+ "you have defined (in the Code map perspective). "
							+ "Developers with the "
							+ Branding.getBrand().getAppName()
							+ " IDE plugin will be able to see these actions "
							+ "to be implemented.<br>");

		sb
				.append("If you publish a snapshot (mandatory for new "
						+ "projects), the model extracted from your local code-base "
						+ "will be replicated to the repository and become the <i>current</i> "
						+ "version.");

		return sb.toString();

	}

	@Override
	public void onEnter(Object data) {
	}

	@Override
	protected void setData(Object data) {

		// Data must be a PublishJob; anything else fails the cast with ClassCastException.
		PublishJob job = (PublishJob) data;

		Repository repository = null;
		LayeringModel layeringModel = null;

		RestructuringSystem rs = null;

		// An XmlException is shown in an error dialog and the method carries on; any value not
		// fetched before the failure stays null.
		try {

			repository = job.getContext().getRepository(true);
			layeringModel = job.getContext().getLayeringSystem(false);

			rs = job.getContext().getRestructuringSystem(false);

		} catch (XmlException fe) {
			new PanelDialog("Publish", browser.getWindow().getFrame()).showError(
					"Critical error initializing publish environment", fe);
		}

		Depot depot = repository.findDepot(job.getDepotName());

		// A depot name not yet in the repository means a new project: the label defaults to 1.0.0
		// and the snapshot checkbox is forced on and locked. For an existing depot the depot's
		// suggested label is used and the snapshot is optional and starts unchecked.
		if (depot == null) {

			depotPanel.setNewDepot(repository, job.getDepotName());

			labelField.setText("1.0.0");
			snapshotCheck.setSelected(true);
			snapshotCheck.setEnabled(false);

		} else {

			depotPanel.setDepot(depot);

			labelField.setText(depot.suggestLabel());
			snapshotCheck.setSelected(false);
			snapshotCheck.setEnabled(true);
		}

		if (hasArchitecture && layeringModel != null) {

			// Shows the grid count, for example "Publish architecture (3 diagrams)" for a layering
			// model with three grids.
			publishArchCheck.setText("Publish architecture ("
					+ layeringModel.getGridCount() + " diagrams)");

			publishArchCheck.setEnabled(true);

		} else {

			publishArchCheck.setText("Publish architecture (not available)");

			publishArchCheck.setEnabled(false);
			publishArchCheck.setSelected(false);

		}

		if (hasCodeMap && rs != null) {

			if (rs.hasSelected()) {

				publishModelCheck.setText("Publish model ("
						+ rs.findSelected().getName()
						+ " is shared)");
				
				// Preselects the radio matching the selected list's stored actions type; a value
				// other than 0 to 3 leaves the current radio selected.
				if (rs.findSelected().getActionsType() == 1) classMapRadio.setSelected(true);
				else if (rs.findSelected().getActionsType() == 0) actionListRadio.setSelected(true);
				else if (rs.findSelected().getActionsType() == 2) refactoringsRadio.setSelected(true);
				else if (rs.findSelected().getActionsType() == 3) noActionsRadio.setSelected(true);
				
			} else {
				
				publishModelCheck.setVerticalTextPosition(AbstractButton.TOP);
				
				publishModelCheck.setText("<html>"
						+ "Publish model (Note that none of your lists are flagged as shared)"
						+ "</html>");
				
			}
			
			// An inactivated window switches model publishing off and unchecked, overriding the
			// state set above, and the text says why.
			if(browser.getWindow().isNotActivated()){
				
				publishModelCheck.setEnabled(false);
				publishModelCheck.setSelected(false);
				publishModelCheck.setText("Publish model (activate to publish actions)");
			}else publishModelCheck.setEnabled(true);
			

		} else {

			publishModelCheck.setText("Publish model (none shared)");

			publishModelCheck.setEnabled(false);

		}

		// Called with null to bring the date widgets and action radios in line with the checkbox
		// states just set; actionPerformed never reads its event.
		actionPerformed(null);

	}

	@Override
	public String getIncompleteReason() {

		// With a snapshot, a label is required and the date must be blank or parse with
		// dateFormat; without one, architecture or model must be checked. Null means the page is
		// complete.
		if (snapshotCheck.isSelected()) {

			if (getTextOrNull(labelField) == null) {
				return "Please enter a valid snapshot label";
			}

			try {
				parseDateField();
			} catch (ParseException pe) {
				return "Please enter a valid date (or leave blank)";
			}

		} else {
			if (!publishArchCheck.isSelected() && !publishModelCheck.isSelected())
				return "You can't publish nothing";
		}

		return null;

	}

	@Override
	public boolean isValidFor(Object data) {

		// Copies the selections into the job and decides whether the wizard may finish; false
		// keeps the page open after a message and focuses the offending field.
		PanelDialog panelDialog = new PanelDialog("Publish", browser
				.getWindow().getFrame());

		try {

			PublishJob job = (PublishJob) data;

			// This first lookup only reports a missing repository as a message; the same call is
			// repeated below to keep its result.
			try {
				job.getContext().getRepository(true);
			} catch (XmlException fe) {
				panelDialog.showMessage("Repository not set");
			}

			Repository repository = null;

			RestructuringSystem rs = null;

			try {

				repository = job.getContext().getRepository(true);

				rs = job.getContext().getRestructuringSystem(false);

			} catch (XmlException fe) {
				new PanelDialog("Publish", browser.getWindow().getFrame())
						.showError(
								"Critical error initializing publish environment",
								fe);
			}

			job.setPublishSnapshot(snapshotCheck.isSelected());

			job.setPublishArchitecture(publishArchCheck.isSelected());

			// Any exception while reading the current model's settings is ignored and
			// setWriteArchitecture is then not called.
			try {

				job.setWriteArchitecture(browser.getCurrentModel().getSettings().isWriteArchitecture());

			} catch (Exception ooex) {
			}

			// Actions count only when the model checkbox is both enabled and checked, so a
			// disabled checkbox never publishes actions.
			job.setPublishActions(publishModelCheck.isEnabled() && publishModelCheck.isSelected());

			// The chosen radio is written back as the shared list's actions type, with
			// refactorings (2) as the fallback when no other radio is selected.
			if (publishModelCheck.isEnabled() && publishModelCheck.isSelected() && rs != null && rs.hasSelected()) {
				
				if (noActionsRadio.isSelected()) rs.findSelected().setActionsType(3);
				
				else if (classMapRadio.isSelected()) rs.findSelected().setActionsType(1);
				
				else if (actionListRadio.isSelected()) rs.findSelected().setActionsType(0);
				
				else rs.findSelected().setActionsType(2);
			}

			// Without a snapshot there is no label or date to check, so the job is accepted here.
			if (!snapshotCheck.isSelected()) {
				return true;
			}

			job.setLabel(getTextOrNull(labelField));

			job.setDate(resolveSnapshotDate());
			
			Depot depot = repository.findDepot(job.getDepotName());

			if (depot == null) { // new as yet

				return true;

			} else {

				// A duplicate label is rejected outright rather than adjusted.
				if (depot.findSnapshotByLabel(job.getLabel()) != null) {

					panelDialog
							.showMessage("A snapshot with that label already exists!");

					labelField.requestFocus();

					return false;

				} else {

					// A date clash moves the date forward one minute until it is free: with 10:15
					// and 10:16 taken, a 10:15 date ends as 10:17.
					while (depot.findSnapshotByDate(job.getDate()) != null) {

						job.setDate(new Date(job.getDate().getTime() + 60000));
					}

					return true;
				}

			}

		} catch (ParseException pe) {

			panelDialog.showMessage("Invalid date!");

			dateField.requestFocus();

			return false;

		}

	}

	/**
	 * Null when getTextOrNull gives null for the field; otherwise the text is parsed with
	 * dateFormat, which throws ParseException if the text does not start with a valid date.
	 */
	private Date parseDateField() throws ParseException {
		String text = getTextOrNull(dateField);
		return text == null ? null : dateFormat.parse(text);
	}

	/**
	 * A typed short-style date carries no time of day and falls at midnight; a blank field gives
	 * the current time with seconds and milliseconds cleared, so 10:15:42.300 becomes
	 * 10:15:00.000.
	 */
	private Date resolveSnapshotDate() throws ParseException {

		Date suppliedDate = parseDateField();

		// do we need to default the date field?
		if (suppliedDate == null) {

			Calendar cal = Calendar.getInstance();

			// zero out the seconds
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			suppliedDate = new Date(cal.getTimeInMillis());

		}

		return suppliedDate;

	}

	/**
	 * The snapshot checkbox enables the three date labels and both text fields; the four action
	 * radios need the model checkbox checked and a selected list in the composition's
	 * restructuring system. Ends with refreshState.
	 */
	public void actionPerformed(ActionEvent ae) {

		for (int i = 0; i < dateLabels.length; i++)
			dateLabels[i].setEnabled(snapshotCheck.isSelected());

		labelField.setEnabled(snapshotCheck.isSelected());

		dateField.setEnabled(snapshotCheck.isSelected());

		RestructuringSystem rs = browser.getComposition().getRestructuringSystem();
		
		noActionsRadio.setEnabled(publishModelCheck.isSelected() && rs.hasSelected());
		
		actionListRadio.setEnabled(publishModelCheck.isSelected() && rs.hasSelected());
		
		classMapRadio.setEnabled(publishModelCheck.isSelected() && rs.hasSelected());
		
		refactoringsRadio.setEnabled(publishModelCheck.isSelected() && rs.hasSelected());

		refreshState();

	}

	/**
	 * The label and date fields were created with this panel passed to createTextField; every edit
	 * calls refreshState.
	 */
	public void changedUpdate(DocumentEvent e) {
		refreshState();
	}

	public void insertUpdate(DocumentEvent e) {
		refreshState();
	}

	public void removeUpdate(DocumentEvent e) {
		refreshState();
	}

}
