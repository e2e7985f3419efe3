/*
 * Icon-only toggle, shown with the language's logical icon, that sets the language's logical
 * display flag to true and fires a project decoration event so containers are drawn as logical
 * modules; ImplementationsAction clears the same flag.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.DecorationEvent;
import com.miretra.widgets.buttons.ActionDescriptor;

public class LogicalModulesAction extends ToggleAction {

	public LogicalModulesAction(ApplicationContext context, ActionDescriptor descriptor) {

		super(context, descriptor);

		descriptor.setText("");

		descriptor.setIcon(context.getWindow().getIconFactory().create(
				context.getContext().getLanguage().getLogicalIcon())
				.getIcon());

		descriptor.setToolTip("Show all containers as logical modules (only affects icons)");

	}

	@Override
	protected void perform() {

		context.getContext().getLanguage().setShowLogical(true);

		context.fireProjectDecorated(new DecorationEvent(2));

	}

}
