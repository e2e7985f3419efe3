/*
 * Groups the given items by reusing DeleteAction's flow with a different operation: buildOperation
 * creates a group restructuring action from the list. The host context is kept in view.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.restructuring.KeyFactory;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;

import java.util.Collection;
import java.util.List;

public class GroupAction extends DeleteAction
{
    ApplicationContext view;

    public GroupAction(Browser browser, Collection collection)
    {
        super(browser, collection);

        this.view = browser.getHost();
    }


    protected RestructuringAction buildOperation(List list)
    {
        return KeyFactory.createGroup(list);
    }
}
