/*
 * Closes the current project by loading no model into the browser.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.widgets.buttons.ActionDescriptor;

public class CloseProjectAction extends ConditionalAction {

	public CloseProjectAction(ApplicationContext context, ActionDescriptor descriptor) {
		super(context, descriptor, 1);
	}

	@Override
	protected void perform() {
		// The cast picks the ModuleNode overload of loadModel for the null argument.
		context.loadModel((ModuleNode)null);
	}

}
