package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.KeyFactory;
import com.miretra.foundation.restructuring.TidyAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * An action that applies a tidy (unmix) operation to a node and adds the
 * resulting node to the result. Errors are reported in a message dialog.
 * @see com.miretra.foundation.restructuring.TidyAction
 */
class UnmixAction extends LayeringAction {

	private final Browser browser;
	private final HiNode node;
	private final boolean includeChildren;

	public UnmixAction(Browser browser, HiNode node, Grid grid,
		boolean includeChildren) {
		super(grid);
		this.browser = browser;
		this.node = node;
		this.includeChildren = includeChildren;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void perform() {
		
		// Created before the try, so a failure here is not caught and reported by the handler
		// below.
		final TidyAction ta = KeyFactory.createTidyAction(node, includeChildren);
		try {

			// A non-null result from the executor is an error message. Null means the tidy
			// succeeded, and only then is its node added to the result.
			String msg = browser.getHost().getExecutor().execute(ta);

			if (msg != null) {
				final String smsg = msg;
				// The dialog is queued with invokeLater, so perform returns before it appears.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(browser.getHost().getView().getFrame(), smsg, "Unmix", JOptionPane.ERROR_MESSAGE);
					}
				});
			} else {
				//add a node to the result so it can be selected, if required.
				getNodes().add(ta.getNode());
			}
		} catch (Exception e) {
			// Any exception is logged with its stack trace and shown in the same error dialog. No
			// node is added in that case.
			HeadwayLogger.info("[Error] " + e.getMessage());
			HeadwayLogger.logStackTrace(e);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(browser.getHost().getView().getFrame(), e.getMessage(), "Unmix",
							JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}

}
