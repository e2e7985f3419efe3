/*
 * Reacts to selection of the two module-icon mode strings by switching the browser's viewer
 * handlers to or from module icons and storing the same choice in the project settings, then
 * posting a browser event and refreshing the project; any other selected item, String or not, is
 * ignored.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.widgets.actions.ItemSelectionListener;

public class BrowserModeListener implements ItemSelectionListener {

	private ApplicationContext context;
	
	public BrowserModeListener(ApplicationContext context) {
		this.context = context;
	}

	public void itemSelected(Object o) {
		
		if (o instanceof String) {
			
			String s = (String)o;
			boolean modeChanged = false;
			
			if (s.equals("show-as-module-icon")) {
  			context.getBrowser().getViewerHandlers().setModuleIcons(true);
  			// A failure to store the setting is only printed, so the icon switch, the event and
  			// the refresh still happen.
  			try {context.getProject().getSettings().setShowAsModule(true);}
  			catch (Exception e) {e.printStackTrace();}
  			modeChanged = true;
			} else if (s.equals("show-as-not-module-icon")) {
	  		context.getBrowser().getViewerHandlers().setModuleIcons(false);
  			try {context.getProject().getSettings().setShowAsModule(false);}
  			catch (Exception e) {e.printStackTrace();}
  			modeChanged = true;
			}
			
			if (modeChanged) {
				context.postEvent(new BrowserEvent(2));
				context.getProject().refresh(true);
			}
			
		}
		
	}

}
