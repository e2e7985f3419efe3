/*
 * Checks that the override problem collector finds two kinds of override: ones that repeat what
 * the layering already allows, and ones that point into the source's own child grid. One call only
 * reports them; a second call removes them from the grid. The third override is a real exception
 * to the layering and is kept in both cases.
 */
package com.miretra.foundation.layering;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class OverrideProblemCollectorTest {

    @Test
    public void reportsOrRemovesRedundantAndNestedOverridesOnly() {
        LayeringModel m = new LayeringModel('.', false);
        Grid g = m.addGrid();
        Cell top = g.addCell(), low = g.addCell();
        Cell inner = top.getChildGrid().addCell();
        top.getOverride(low);                   // agrees with the layering: redundant
        low.getOverride(top).allowed = true;    // a real exception to the layering
        top.getOverride(inner);                 // source holds target

        List report = new ArrayList();
        // This call reports two problems, redundant first and nested second, and leaves all three
        // overrides in place.
        OverrideProblemCollector.collectSystemProblems(m, true, report);
        assertEquals(2, report.size());
        assertEquals("Override is redundant", ((LayeringProblem) report.get(0)).message);
        assertEquals("Source cell contains target cell", ((LayeringProblem) report.get(1)).message);
        assertEquals(3, g.getAllOverrides().size());

        List removed = new ArrayList();
        // This call removes the two flagged overrides and returns them, so only low's upward
        // exception remains.
        OverrideProblemCollector.collectModelProblems(g, false, removed);
        assertEquals(2, removed.size());
        assertEquals(1, g.getAllOverrides().size());
        assertTrue(low.hasOverrides());
    }
}
