package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.CommentAction;
import com.miretra.foundation.restructuring.KeyFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action to annotate one or more targets. The action takes the node of every
 * Cell in a list (or the root when there is none), asks for a text and adds
 * an annotation with it to each node.
 */
class AnnotateAction extends LayeringAction {

	private final Browser browser;
	private final List selection;

	/**
	 * @param selection
	 *            a list of cells that may be used as the target for the
	 *            annotate
	 */
	AnnotateAction(Browser browser, List selection, Grid grid) {
		super(grid);
		this.browser = browser;
		this.selection = selection;
	}

	@Override
	public boolean isUndoable() {
		return false;
	}

	@Override
	public boolean isRecordable() {
		return false;
	}

	@Override
	public void perform() {

		try {

			// Every selected element must be a Cell with an anchor. Otherwise the cast or the
			// dereference throws, and the handler below logs it and shows it.
			HiNode[] children = null;
			if (selection != null && selection.size() > 0) {
				children = new HiNode[selection.size()];
				for (int i = 0; i < selection.size(); i++) {
					Cell cell = (Cell) selection.get(i);
					children[i] = cell.getAnchor().getNode();
				}
			} else {
				//hook up the root to an array for the operation
				children = new HiNode[1];
				// A null or empty selection annotates the root alone.
				children[0] = browser.getHiView().getRoot();
			}

			String msg = null;
			// The input dialog is modal and must run on the event dispatch thread. Off that
			// thread, this exception is caught below and shown.
			if (!SwingUtilities.isEventDispatchThread()) {
				throw new RuntimeException("Opps, wrong thread");
			}
			String text = JOptionPane.showInputDialog(browser.getHost().getView().getFrame(), "Text", "Annotate",
					JOptionPane.INFORMATION_MESSAGE);
			// A null text means the dialog was cancelled. done is set and no comment action runs.
			if (text != null) {

				//number of annotations applied
				int count = 0;

				for (int i = 0; i < children.length; i++) {

					CommentAction ca = KeyFactory.createCommentAction(children[i], text);

					// Each node is executed on its own. A failure shows a dialog and the loop
					// moves on to the next node.
					msg = browser.getHost().getExecutor().execute(ca);
					if (msg != null) {
						final String smsg = msg;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(browser.getHost().getView().getFrame(), smsg, "Annotate",
										JOptionPane.ERROR_MESSAGE);
							}
						});
					} else {
						getNodes().add(ca.getNode());
						count++;
					}
				}
				addChildren();
				// done is set when no annotation succeeded, even if some were attempted.
				if (count == 0) {
					done = true;
				}
			} else {
				done = true;
			}

		} catch (Exception e) {
			HeadwayLogger.info("[Error] " + e.getMessage());
			HeadwayLogger.logStackTrace(e);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(browser.getHost().getView().getFrame(), e.getMessage(), "Annotate",
							JOptionPane.ERROR_MESSAGE);
				}
			});
		}

	}
}
