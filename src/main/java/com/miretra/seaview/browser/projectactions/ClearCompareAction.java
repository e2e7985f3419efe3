/*
 * Ends the current comparison by passing null to compareWith.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.widgets.buttons.ActionDescriptor;

public class ClearCompareAction extends ConditionalAction {

  public ClearCompareAction(ApplicationContext context, ActionDescriptor d) {    
    super(context, d, 1);    
  }
  
  @Override
  protected boolean computeEnabled() {
    // Enabled only while a compared snapshot is set, so clearing is never offered with nothing to
    // clear.
    return super.computeEnabled() && context.getComparedSnapshot()!=null;
  }

  @Override
  protected void perform() {

    context.compareWith(null);
  }

}
