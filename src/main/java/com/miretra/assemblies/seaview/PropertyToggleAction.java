/*
 * Binds a two-option wizard page to one boolean entry of a PathSettings input. The first option is
 * selected when the entry is true, so the first option's texts describe the true case and the
 * second option's texts describe the false case.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.wizard.TwoOptionPanel;

public class PropertyToggleAction extends TwoOptionPanel {

	private final String key;
	private final String title;
	private final String property;

	public PropertyToggleAction(
			String key,
			String title,
			String option1Text,
			String option1Help,
			String option2Text,
			String option2Help,
			String desc,
			String property) {
		super(
			option1Text,
			option1Help,
			option2Text,
			option2Help,
			desc);
		this.key = key;
		this.title = title;
		this.property = property;
	}

	@Override
	public String getTitle() {
		// The key is returned as the title; the title field is returned by getDescription.
		return key;
	}

	@Override
	public String getDescription() {
		return title;
	}

	@Override
	public void onEnter(Object input) {
		PathSettings ps = (PathSettings) input;
		setFirstSelected(ps.getBoolean(property));
	}

	@Override
	public boolean isValidFor(Object input) {
		PathSettings ps = (PathSettings) input;
		// The current choice is stored every time validation runs, and validation never rejects
		// the page.
		ps.setBoolean(property, isFirstSelected());
		return true;
	}

}
