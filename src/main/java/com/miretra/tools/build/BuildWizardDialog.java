/*
 * Runs the build wizard pages as a modal sequence dialog whose header shows the given label on its
 * east side and whose titles carry step numbers; hiding the dialog also disposes it.
 */
package com.miretra.tools.build;

import com.miretra.widgets.wizard.SequencePanel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;

/**
 * Modal wizard dialog of the build configuration, disposed when hidden.
 */
public class BuildWizardDialog extends SequencePanel {
	
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (!b) {
			this.dispose();
		}
	}
	
	public BuildWizardDialog(Component contextComp, List pages, JLabel headerLabel) {
		super(contextComp, pages);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		header.add(headerLabel, BorderLayout.EAST);
		setShowStepNumbers(true);

		// make this dialog modal
		setModal(true);
	}

	/**
	 * The step index comes from the current panel's position in pages, not from wp: with five
	 * pages and the third current this gives "Step 3/5 - " plus the title, and a panel absent from
	 * pages gives "Step 0/5".
	 */
	@Override
	protected String titleFor(WizardPanel wp) {
		if (getShowStepNumbers()) {
			int stepNumber = this.pages.indexOf(this.getCurrentPanel());
			return "Step " + (stepNumber + 1) + "/" + this.pages.size() + " - " + wp.getTitle();
		} else {			
			return wp.getTitle();
		}
	}
	

}
