/*
 * Flips the global show-icons setting and tells listeners that projects need redecorating.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.seaview.browser.ProjectDecoration;
import com.miretra.widgets.buttons.ActionDescriptor;

/**
 * This action toggles icons on projects (global setting) on and off. 
 * 
 */
public class ToggleAction extends ConditionalAction {
   
  public ToggleAction(ApplicationContext context, ActionDescriptor d) {
    super(context, d, 1);    
  }
    
  @Override
  protected void perform() {

    BrowserContext c = context.getContext(); 
    c.getSettings().setShowIcons(!c.getSettings().isShowIcons());
    
    // The setting is changed first, so listeners handling this event read the new value.
    context.fireProjectDecorated(new ProjectDecoration(2));
  }

}
