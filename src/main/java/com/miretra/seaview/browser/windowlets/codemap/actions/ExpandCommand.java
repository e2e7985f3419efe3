/*
 * Runs the same gather, prompt and apply steps as CollapseCommand, but applies an auto-structure
 * action to each node with children and uses its own prompt key and thresholds.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.ActionFactory;
import com.miretra.foundation.restructuring.HierarchyAction;
import com.miretra.seaview.browser.Browser;

import java.util.List;

public class ExpandCommand extends CollapseCommand {


    public ExpandCommand(Browser browser, List items, Grid grid, boolean deep) {
        super(browser, items, grid, deep);
    }


    @Override
    protected String promptKey() {
        // A separate key keeps this prompt's "do not show again" choice apart from the collapse
        // prompt.
        return "prompt-before-autostructure";
    }

    @Override
    protected String promptMessage(int count) {
        // There are three bands: under 3000 descendants no prompt, 3000 to 5999 the shorter
        // message, 6000 or more the longer one; for example, 4500 picks the middle band.
        if (count < 3000) {
            return null;
        } else if (count < 6000) {
            return "Looks like your codebase is not too big but you're asking for some serious analysis.\n" +
                    "Go grab a coffee and when you come back we should be done.\n" +
                    "Sure you want to continue?";
        } else {
            return "Looks like you have a pretty chunky codebase on your hands so we suggest you take a \n" +
                    "leisurely lunch or kick us off before you head home for the evening.\n" +
                    "We will show you the results when you get back.\n" +
                    "Sure you want to continue?";
        }
    }

    @Override
    protected HierarchyAction operationFor(HiNode hn) {
        // Structure options are read from the current restructuring session settings each time an
        // action is built.
        return ActionFactory.createAutoStructure(hn, browser.getContext().getRestructuringManager().getSession().getSettings().getStructureOptions(), deep);
    }

}
