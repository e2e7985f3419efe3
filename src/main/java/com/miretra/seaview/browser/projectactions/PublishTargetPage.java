/*
 * Wizard page for choosing the repository and project to publish into: either an existing project
 * from the table or a new one named in a text field. The check box decides which of the two inputs
 * is enabled. Both its action and every edit of the name field call refreshState.
 * getIncompleteReason gives the message that blocks the page, and isValidFor copies the chosen
 * repository and project name into the PublishJob.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.brands.Branding;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.pages.export.PublishJob;
import com.miretra.seaview.wizard.DepotChooserPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PublishTargetPage extends DepotChooserPanel implements ActionListener,
		DocumentListener {
	private final JCheckBox createNewCheck = new JCheckBox("Create new project ");
	private final JTextField newProjectName;

	PublishTargetPage(ApplicationContext context, ModuleNode module) {
		super(context.getEventRouter(),context.getContext().getActions().getAction("repository-new").getTarget());

		this.createNewCheck.addActionListener(this);

		this.newProjectName = createTextField(20,this);

		Box b=Box.createVerticalBox();
		addRow(b, new Object[] {}, 20);
		addRow(b, new Object[] {this.createNewCheck, this.newProjectName}, 20);
		add(b,BorderLayout.SOUTH);

		
		// Preselects the module's depot.
		setDialog(module.getDepot());

		// Called with null to set the inputs' enabled state from the unchecked box before the page
		// is used.
		actionPerformed(null);
	}

	@Override
	public String getTitle() {
		return "Select target repository/project";
	}

	@Override
	public String getDescription() {
		return
			"Publishing takes data from your a <b>local</b> project and stores it to a corresponding <b>repository</b> project " +
			"(located in a " + Branding.getBrand().getAppName() + " repository).<br>" +
			"Typically, you will have one repository project per <i>code-base</i>. " +
			"Each such repository project contains a compete structural record of the code-base at a point in time, " +
			"e.g. \"last good build\", plus, " +
			"optionally, structural records of older versions and/or architecture diagrams indicating desired structure.";
	}

	@Override
	public void setDialog(Object selection) {
		super.setDialog(selection);
	}


	@Override
	public String getIncompleteReason() {
		// The superclass constructor can call this before this class's fields are assigned, while
		// createNewCheck is still null.
		if (this.createNewCheck == null)  // ignore during construction
			return super.getIncompleteReason();


		if (getRepository()==null) {
			return "Please select a valid repository";
		}
		else {
			// A new project needs a name, read through getTextOrNull, that is not already used in
			// the selected repository. Otherwise a row must be selected in the project table.
			if (createNewCheck.isSelected()) {
				if (getTextOrNull(newProjectName)==null)
					return "Please enter the name of the new project";
				else if (getRepository().findProject(getTextOrNull(newProjectName))!=null)
					return "A project with that name already exists";
			}
			else
				if (this.projectTable.getSelectedItem()==null)
					return "Please select a repository project";
		}

		return null;
	}



	@Override
	public boolean isValidFor(Object data) {
		// The superclass result is ignored; after writing to the job, this page always reports
		// valid.
		super.isValidFor(data);

		PublishJob job=(PublishJob)data;

		// Matches getIncompleteReason: the typed name when creating a new project, otherwise the
		// name of the selected depot.
		job.getContext().setRepository(super.getRepository());
		if (this.createNewCheck.isSelected()) {
			job.setDepotName(getTextOrNull(this.newProjectName));
		}
		else {
			job.setDepotName(getSelectedDepot().getName());
		}

		return true;
	}

	public void changedUpdate(DocumentEvent e) {
		refreshState();
	}

	public void insertUpdate(DocumentEvent e) {
		refreshState();
	}

	public void removeUpdate(DocumentEvent e) {
		refreshState();
	}


	public void actionPerformed(ActionEvent e) {
		// Exactly one of the name field and the project table is enabled at any time.
		this.newProjectName.setEnabled(this.createNewCheck.isSelected());
		this.projectTable.setEnabled(!this.createNewCheck.isSelected());

		if (this.createNewCheck.isSelected())
			this.newProjectName.requestFocus();

		refreshState();
	}
}
