/*
 * Saves the current model through the unsaved-changes checker: module projects go to saveProject
 * with the overwrite flag, and any other model is saved as a snapshot.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.widgets.buttons.ActionDescriptor;

public class SaveAction extends ConditionalAction {

	private final boolean overwrite;

	public SaveAction(ApplicationContext browser, ActionDescriptor descriptor, boolean overwrite) {

		super(browser, descriptor, overwrite ? 2 : 1);

		this.overwrite = overwrite;

	}

	@Override
	protected boolean computeEnabled() {

		boolean superEnabled = super.computeEnabled();

		// The non-overwrite variant is disabled while the model has no unsaved changes; the
		// overwrite variant keeps the base enabled state, so it can save a clean model.
		if (superEnabled && !overwrite && !context.getCurrentModel().isDirty()) {
			superEnabled = false;

		}

		return superEnabled;

	}

	@Override
	protected void perform() {

		ProjectModel model = context.getCurrentModel();

		if (model != null) {

			if (model instanceof ModuleNode)
				context.getUnsavedChecker().saveProject((ModuleNode) model, overwrite);
			else
				context.getUnsavedChecker().saveSnapshot((Snapshot) model);
		}

	}

}
