/*
 * Deletes the nodes of the given cells through a delete action built with what the code map
 * controller's restructuring system reports as current. The view is always asked for a full
 * refresh afterwards.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.restructuring.ActionFactory;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.seaview.browser.Browser;

import java.util.Collection;
import java.util.List;

public class DeleteOperationCommand extends DeleteAction {

    DeleteOperationCommand(Browser browser, Collection cells) {
        super(browser, cells);
    }


    @Override
    protected RestructuringAction buildOperation(List hns) {
        return ActionFactory.createDelete(hns, browser.getContext().getCodemapController().getRestructuringSystem().getCurrent());
    }

    @Override
    public boolean needsFullRefresh() {
        return true;
    }


}
