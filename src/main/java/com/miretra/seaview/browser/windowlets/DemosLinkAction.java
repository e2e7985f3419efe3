/*
 * Opens the brand's demos URL in the system browser, with the application frame as parent, each
 * time the action executes.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.util.BrowserLauncher;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.filechooser.AppContext;

import javax.swing.Action;

public class DemosLinkAction extends ActionTarget {
	
	private final AppContext host;
	
	public DemosLinkAction(AppContext appContext) { super();
		host = appContext;
	}

	@Override
	public void execute(Action act) {
        BrowserLauncher.open(host.getFrame(), Branding.getBrand().getDemosURL());
	}
}
