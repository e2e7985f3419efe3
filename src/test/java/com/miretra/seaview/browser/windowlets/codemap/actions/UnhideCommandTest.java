/*
 * Runs an UnhideCommand built with two null arguments on a fresh grid, then checks that it reports
 * a full refresh is needed.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.LayeringModel;
import org.junit.Test;

public class UnhideCommandTest {

    @Test
    public void anUnhideWithoutResultAsksForAFullRefresh() {
        UnhideCommand c = new UnhideCommand(null, null, new LayeringModel('.', false).addGrid());
        c.execute();
        assertTrue(c.needsFullRefresh());
    }
}
