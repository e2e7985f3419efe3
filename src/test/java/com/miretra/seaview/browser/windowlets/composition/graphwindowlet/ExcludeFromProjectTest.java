/*
 * Reuses CompositionTabTest's shared window and helpers. It excludes d.D1 through the tree's
 * popup, then checks three things: the project settings list it, the model is marked modified, and
 * the excluded-items windowlet's toolbar button shows 1.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.seaview.browser.windowlets.ExcludedProjectWindowlet;
import com.miretra.widgets.buttons.ToolbarButton;
import org.junit.Test;

/** Exclude from project in the Composition tab's tree menu (needs a display). */
public class ExcludeFromProjectTest {

    @Test
    public void anExcludedItemIsStoredInTheProjectAndCounted() throws Exception {
        // open and close are called directly because this class has no BeforeClass or AfterClass
        // of its own. The finally block closes the window even when an assertion fails.
        CompositionTabTest.open();
        try {
            CompositionTabTest.select("d.D1");
            CompositionTabTest.popup("Exclude from project");
            OpenedWindow opened = CompositionTabTest.opened;
            assertEquals("[d.D1]", opened.context.getCurrentModel().getSettings().getProjectExcludes().toString());
            assertTrue(opened.context.getCurrentModel().isModified());
            ExcludedProjectWindowlet count = OpenedWindow.find(opened.getFrame(), ExcludedProjectWindowlet.class).get(0);
            assertEquals("1", OpenedWindow.find(count, ToolbarButton.class).get(0).getText());
        } finally {
            CompositionTabTest.close();
        }
    }
}
