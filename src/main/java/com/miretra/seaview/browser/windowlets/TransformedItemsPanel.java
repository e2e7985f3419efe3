/*
 * Counts the changed names in the loaded model and, on click, lists them in a modal dialog holding
 * a ClashResolvedTable with a copy entry in its context menu.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.ContextMenuSupport;
import com.miretra.widgets.clipboard.CopyMenuProvider;

import javax.swing.JDialog;

public class TransformedItemsPanel extends ItemCountPanel {

	public TransformedItemsPanel(ApplicationContext context) {
		super(context);
	}

	public String getCountLabel() {
		// The heading is the fixed "Transformed " prefix followed by the language's own
		// transformations label in lower case.
		return "Transformed "+context.getContext().getLanguage().getTransformationsLabel().toLowerCase();
	}

	public int count(XbSet model) {
		return model.getChangedNames();
	}
	
	protected void showDetails(XbSet model) {
				
		ClashResolvedTable table = new ClashResolvedTable();
		ContextMenuSupport c = new ContextMenuSupport(context);
		c.addMenuProvider(new CopyMenuProvider());
		c.attach(table);
		
		// The dialog is modal, so setVisible at the end blocks until the user closes it; each
		// click builds a new table and dialog.
		JDialog dialog = new JDialog(context.getMainWindow().getFrame(), "Transformed items", true);
		
		dialog.setContentPane(table.getPanel());
		dialog.pack();
		dialog.setLocationRelativeTo(context.getMainWindow().getFrame());
		
		table.setItems(model);
		dialog.setVisible(true);
	}
	
	

}
