/*
 * Icon-only toggle that turns off the language's logical display flag and fires a project
 * decoration event so views redraw their icons; LogicalModulesAction is its counterpart and sets
 * the same flag to true.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.DecorationEvent;
import com.miretra.widgets.buttons.ActionDescriptor;

public class ImplementationsAction extends ToggleAction {

	public ImplementationsAction(ApplicationContext context, ActionDescriptor descriptor) {

		super(context, descriptor);

		descriptor.setText("");

		descriptor.setIcon(context.getWindow().getIconFactory().create(
				context.getContext().getLanguage().getNativeIcon()).getIcon());

		descriptor.setToolTip("Show containers as implementations (only affects icons)");

	}

	@Override
	protected void perform() {

		context.getContext().getLanguage().setShowLogical(false);

		context.fireProjectDecorated(new DecorationEvent(2));

	}

}
