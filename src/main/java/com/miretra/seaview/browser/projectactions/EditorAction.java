/*
 * Opens a search dialog parented to the application's frame the first time the action runs and
 * keeps it in a field, so later runs only reshow that same dialog instead of building another.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.seaview.browser.common.search.SearchDialog;
import com.miretra.widgets.buttons.ActionDescriptor;

public class EditorAction extends ConditionalAction {

	private SearchDialog editorWindow = null;

	public EditorAction(ApplicationContext context, ActionDescriptor descriptor) {

		super(context, descriptor, 1);

	}

	@Override
	protected void perform() {

		if (editorWindow == null) {

			editorWindow = new SearchDialog(context, context.getWindow().getFrame());

			editorWindow.pack();

			editorWindow.setVisible(true);

			// Applied after pack, so the fixed 512 by 300 size replaces the packed size.
			editorWindow.setSize(512, 300);

		}

		if (!editorWindow.isVisible())

			editorWindow.setVisible(true);

	}

}
