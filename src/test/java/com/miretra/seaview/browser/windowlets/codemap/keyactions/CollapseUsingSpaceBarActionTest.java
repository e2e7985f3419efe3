/*
 * Tests which cells CollapseUsingSpaceBarAction hands to its dispatcher, in plain and Ctrl mode,
 * on a diagram of two named cells a and b. The dispatcher's expandFromPhysicalNode is overridden
 * to record each unit and to require non-hierarchical calls. Each test sets marks, expansion and
 * selection, then fires the action through run and reads the recorded list.
 */
package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.widgets.layering.view.ComponentNode;
import com.miretra.widgets.layering.view.ExpandActionDispatcher;
import com.miretra.widgets.layering.view.LayeringDiagram;
import com.miretra.widgets.layering.view.LayeringSettings;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class CollapseUsingSpaceBarActionTest {

    final List<Cell> collapsed = new ArrayList<Cell>();
    /**
     * Records the unit of each item the action dispatches; the assertion fails the test if any
     * call asks for hierarchical expansion.
     */
    final ExpandActionDispatcher dispatcher = new ExpandActionDispatcher(null, true) {
        protected void expandFromPhysicalNode(ComponentNode item, boolean hierarchical) {
            assertFalse(hierarchical);
            collapsed.add(item.getUnit());
        }
    };
    final Grid g = new LayeringModel('.', false).addGrid();
    final Cell a = g.addRow().addCell(), b = g.addRow().addCell();
    final LayeringDiagram d;

    public CollapseUsingSpaceBarActionTest() {
        a.setName("a");
        b.setName("b");
        // The diagram is built after the cells are named, over the same grid and dispatcher.
        d = new LayeringDiagram(g, dispatcher, null, new LayeringSettings() { }, true, null);
    }

    /**
     * Fires a fresh action in the given mode, then waits until the events already queued on the
     * event dispatch thread have run, so any work the action posts there is done before the
     * assertions.
     */
    void run(int mode) throws Exception {
        new CollapseUsingSpaceBarAction(dispatcher, d, mode).actionPerformed(new ActionEvent(d, 0, " "));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    @Test
    public void spaceCollapsesTheSelectedCellOnly() throws Exception {
        // a is marked, yet only the selected b is collapsed: a selection takes precedence over
        // marks in plain mode.
        a.setMarked(true);
        d.selectItem(b, true, true, true);
        run(0);
        assertEquals(1, collapsed.size());
        assertSame(b, collapsed.get(0));
    }

    @Test
    public void ctrlSpaceOrNoSelectionCollapsesEveryExpandedMarkedCell() throws Exception {
        a.setMarked(true);
        a.setExpanded(true);
        b.setMarked(true);
        b.setExpanded(false);
        // With nothing selected, a (marked and expanded) is collapsed and b (marked but not
        // expanded) is skipped.
        run(0);
        assertEquals(1, collapsed.size());
        assertSame(a, collapsed.get(0));

        d.selectItem(b, true, true, true);
        // In Ctrl mode a is collapsed again although b is selected, making a the second recorded
        // entry.
        run(CollapseUsingSpaceBarAction.ctrlModifier);
        assertEquals(2, collapsed.size());
        assertSame(a, collapsed.get(1));
    }

    @Test
    public void ctrlSpaceCollapsesAnExpandedCellThatIsNotMarked() throws Exception {
        a.setExpanded(true);
        b.setExpanded(false);
        // Ctrl mode collapses the expanded a even though no cell is marked.
        run(CollapseUsingSpaceBarAction.ctrlModifier);
        assertEquals(1, collapsed.size());
        assertSame(a, collapsed.get(0));
    }
}
