/*
 * Executing this action only shows a message dialog, over the host window's frame, saying the
 * action is not yet implemented.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.buttons.ActionTarget;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class NotImplementedAction extends ActionTarget {

	protected final ApplicationContext host;

	public NotImplementedAction(ApplicationContext host) {
		this.host = host;
	}

	@Override
	public void execute(Action evt) {
		// The action is joined into the message through string concatenation, so its toString
		// result names it.
		JOptionPane.showMessageDialog(host.getWindow().getFrame(),
				"The action '" + evt + "' is not yet implemented!");
	}
}
