package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.clipboard.PersistentExportController;

/**
 * The export action of a view; subclasses add the exporters the view offers to {@link #actions}
 * and may name the export after what is shown.
 */
public class ContextActions extends ExportAction {

	/** The exporters offered, and the name of the export. */
	protected final PersistentExportController actions;

	public ContextActions(ApplicationContext app) {
		super(app);
		// actions and the inherited imageSaver are one object.
		this.actions = imageSaver;
	}
}
