/*
 * Tests the key bindings and view reset of a CodemapWidget built on a two-row grid. The layering
 * refresher's expandFromPhysicalNode is overridden to record each unit it is given, so collapse
 * actions can be checked without a real diagram refresh. Key actions are looked up the way Swing
 * dispatches them, through the widget's input and action maps.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayeringIcons;
import com.miretra.widgets.layering.view.ComponentNode;
import com.miretra.widgets.layering.view.LayeringRefresher;
import com.miretra.widgets.layering.view.LayeringSettings;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import javax.swing.KeyStroke;
import edu.umd.cs.piccolo.util.PBounds;
import org.junit.Test;

public class CodemapWidgetTest {

    /**
     * Settings plus icons with no icon set, enough to construct the widget in a test.
     */
    static class Icons extends LayeringSettings implements LayeringIcons {
        public IconFactory getIconSet() { return null; }
    }

    final List<Cell> collapsed = new ArrayList<Cell>();
    final Grid g = new LayeringModel('.', false).addGrid();
    final Cell a = g.addRow().addCell(), b = g.addRow().addCell();
    /**
     * Every unit the widget asks to expand or collapse is recorded here instead of being acted on.
     */
    final CodemapWidget map = new CodemapWidget(null, g, new LayeringRefresher(null, true) {
        protected void expandFromPhysicalNode(ComponentNode item, boolean hierarchical) {
            collapsed.add(item.getUnit());
        }
    }, null, new Icons(), true, null);

    /**
     * Resolves a keystroke to its action through the input map and then the action map, as Swing
     * key bindings do.
     */
    Action bound(int key, int modifiers) {
        return map.getActionMap().get(map.getInputMap().get(KeyStroke.getKeyStroke(key, modifiers)));
    }

    @Test
    public void spaceCollapsesTheSelectedCellAndDeleteNeedsASelection() {
        Action delete = bound(KeyEvent.VK_DELETE, 0);
        // Delete and Backspace share one action, which stays disabled until something is selected.
        assertSame(delete, bound(KeyEvent.VK_BACK_SPACE, 0));
        assertFalse(delete.isEnabled());

        map.selectItem(b, true, true, true);
        assertTrue(delete.isEnabled());
        // With b selected, Space passes b, and only b, to the refresher.
        bound(KeyEvent.VK_SPACE, 0).actionPerformed(new ActionEvent(map, 0, " "));
        assertEquals(1, collapsed.size());
        assertSame(b, collapsed.get(0));
        assertNotNull(bound(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK));
    }

    @Test
    public void resetViewCentersTheContentAtFullScaleEvenWhenZoomed() {
        map.setSize(400, 300);
        // Zooming to 2x and panning first means resetView must undo both the scale and the offset.
        map.getCamera().setViewScale(2.0);
        map.getCamera().translateView(-50, 30);
        map.resetView(false);

        PBounds content = map.getLayer().getGlobalFullBounds();
        PBounds view = map.getCamera().getViewBounds();
        // Non-empty content is needed for the centre comparison to mean anything; 0.5 allows half
        // a unit of rounding.
        assertFalse(content.isEmpty());
        assertEquals(1.0, map.getCamera().getViewScale(), 1e-9);
        assertEquals(content.getCenterX(), view.getCenterX(), 0.5);
        assertEquals(content.getCenterY(), view.getCenterY(), 0.5);
    }
}
