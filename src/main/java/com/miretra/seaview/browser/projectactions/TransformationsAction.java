/*
 * Lets the user edit the current model's transformation list in a dialog around the language's
 * transformation panel. The list comes from the model's settings and is edited with the model's
 * transformations factory. If the dialog is confirmed with a different list, the list is written
 * back, the model is flagged dirty and reloadModel(false) is called.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.ProjectModel;
import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.transform.PatternEditor;
import com.miretra.widgets.transform.TransformationPanel;
import com.miretra.widgets.wizard.SimpleDialog;

import java.util.List;

import javax.swing.JFrame;

public class TransformationsAction extends ConditionalAction {

	/**
	 * Created once per action and reused to report missing settings.
	 */
	private final PanelDialog transformationsLog;

	public TransformationsAction(ApplicationContext context, ActionDescriptor descriptor) {

		super(context, descriptor, 1);

		transformationsLog = new PanelDialog("Transformations", context.getWindow().getFrame());

	}

	@Override
	protected void perform() {

		TransformationPanel panel = context.getContext().getLanguage().getProjectFactory()
				.createTransformationPanel();

		// Relabels the two pattern fields; any failure is ignored and the labels keep their
		// existing text.
		try {

			PatternEditor tab = panel.model.getEditor();
			tab.getLabel(0).setText("<html>Pattern to match:");
			tab.getLabel(1).setText("<html>Output pattern to apply to matches:");

		} catch (Exception ex) {
			;
		}

		ProjectModel projectModel = context.getCurrentModel();

		ProjectSettings settings = null;

		// An exception from getSettings is treated like null settings and reported instead of
		// opening the dialog.
		try {
			settings = projectModel.getSettings();
		} catch (Exception ex) {
			;
		}

		if (settings == null) {
			transformationsLog.showMessage("Error retrieving model settings");
			return;
		}

		List before = settings.getTransformations();

		panel.model.getListModel().setItems(before);
		panel.setFactory(projectModel.getLanguagePack().getTransformationsFactory());

		SimpleDialog dialog = new SimpleDialog(context.getWindow().getFrame(), panel);

		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		dialog.open(null);

		if (!dialog.wasCancelled()) {

			List after = panel.model.getListModel().getItems();

			// Compared with List.equals, so reordering counts as a change, while confirming an
			// unchanged list does nothing.
			if (!after.equals(before)) {

				settings.setTransformations(after);

				// Module nodes get the plain dirty flag; any other model is cast to Snapshot and
				// marked very dirty.
				if (projectModel instanceof ModuleNode)
					projectModel.setDirty(true);
				else
					((Snapshot) projectModel).setVeryDirty(true);

				context.reloadModel(false);

			}

		}

	}

}
