package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.wizard.SimpleDialog;

import javax.swing.JFrame;

public class PublishScriptAction extends ConditionalAction {

	public PublishScriptAction(ApplicationContext context, ActionDescriptor descriptor) {

		super(context, descriptor, 0);

	}

	@Override
	protected void perform() {

		// Without a publisher license, no dialog is opened.
		if (!context.checkPublisherLicense())
			return;

		PublishScriptPanel panel = new PublishScriptPanel(context);

		ScriptDialog dialog = new ScriptDialog(context.getWindow().getFrame(),
				panel);

		dialog.open(null);

	}

	private class ScriptDialog extends SimpleDialog {

		private PublishScriptPanel scriptPanel;

		public ScriptDialog(JFrame parent, PublishScriptPanel scriptPanel) {
			super(parent, scriptPanel);
			this.scriptPanel = scriptPanel;
		}

		/**
		 * Hiding the dialog ends its life. Dialog resources are released, the parsed script is
		 * disposed unless OK handed it to the publish thread, and the panel reference is dropped.
		 */
		@Override
		public void setVisible(boolean visible) {

			super.setVisible(visible);

			if (!visible) {

				super.releaseResources();

				if (wasCancelled())
					this.scriptPanel.disposeScript();

				this.scriptPanel = null;

			}

		}

	}

}
