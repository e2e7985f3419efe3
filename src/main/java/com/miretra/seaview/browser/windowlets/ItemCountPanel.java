/*
 * Abstract panel showing a label, a clickable item count for the loaded project model and a clash
 * note; subclasses supply the label text, the counting rule and the details view. Loading or
 * updating a project recounts through count(), while unloading or closing resets the count to "-"
 * and disables the button. Clicking the count passes the current model to showDetails when one is
 * loaded. The constructor calls getCountLabel() before any subclass constructor body runs, so
 * implementations may use context but not their own instance fields.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.buttons.ToolbarButton;
import com.miretra.widgets.frames.TabComponent;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ItemCountPanel extends JPanel implements ProjectListener,ActionListener {

	protected final ApplicationContext context;
	
	private final ToolbarButton countField;
	private final JLabel clashLabel = new JLabel();

	public ItemCountPanel(ApplicationContext context) {
		
		super();
		this.context = context;
		
		JLabel lab = new JLabel(getCountLabel()+":");
		
		countField = new ToolbarButton("");
		countField.addActionHandler(this);
		
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(lab);
		add(countField);
		add(clashLabel);
		
		context.addProjectListener(this);
		// Starts in the unloaded state, "-" with an inactive button, until a projectLoaded event
		// arrives.
		projectUnloaded(null);
			
	}

	/**
	 * The heading for the label
	 */
	abstract public String getCountLabel();
	
	/**
	 * The number of items to be counted in this model
	 */
	abstract public int count(XbSet model);

	/**
	 * Shows the details
	 */
	abstract protected void showDetails(XbSet model);

	public void projectOpened(ProjectModel mdl) {

	}

	public void projectLoaded(ProjectModel mdl) {
		XbSet xbs = mdl.getModel();
		int snodes = count(xbs);
		// Uses the default locale's integer grouping, so in an English locale 12345 shows as
		// "12,345"; the button is clickable only when the count is above zero.
		countField.setCaption(NumberFormat.getIntegerInstance().format(snodes));
		countField.setActive(snodes>0);
		countField.setVisible(true);
		// Any pending node in the model adds the "(contains clashes)" note; otherwise the note is
		// cleared.
		if (xbs.getPendingNodes().size()>0) {
			clashLabel.setText("(contains clashes)");
		} else {
			clashLabel.setText("");
		}
	}

	public void projectCompared(ProjectModel mdl, Snapshot snapshot) {
	}

	public void projectDecorated(ProjectModel mdl) {
		
	}

	public void projectUpdated(ProjectModel mdl) {
		// the project changed (e.g. an item excluded): the count follows
		if (mdl != null && mdl.getModel() != null)
			projectLoaded(mdl);
	}

	public void projectPerspectiveChanged(com.miretra.widgets.perspective.Perspective view) {
	}

	public void projectUnloaded(ProjectModel mdl) {
		countField.setCaption("-");
		countField.setActive(false);
		clashLabel.setText("");
	}

	public void projectClosed(ProjectModel mdl) {
		projectUnloaded(mdl);
	}

	public void actionPerformed(ActionEvent e) {

		// Without a current project or model the click does nothing.
		XbSet xbset = context.getCurrentModel()==null?null:context.getCurrentModel().getModel();
		if (xbset!=null) {
			showDetails(xbset);
		}
	}

}
