/*
 * Tests how BaseRenderer turns a shown cell into text, border, font and enabled state, guided by a
 * LayeringSettings object that the tests change between assertions. The helper shown wraps the one
 * shared Cell in a LayeringCell whose selected and highlighted answers come from its arguments,
 * with every other answer fixed at false, zero or null. The renderer is built once over these
 * settings, and changes made afterwards show in its next result, so it reads them at each call.
 */
package com.miretra.widgets.layering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.layering.view.LayeringSettings;

import java.awt.Rectangle;

import org.junit.Test;

public class BaseRendererTest {

    private final LayeringSettings settings = new LayeringSettings() {
    };
    private final BaseRenderer renderer = new BaseRenderer(settings);
    /**
     * A Cell built with null arguments; the tests set its name and expansion directly.
     */
    private final Cell cell = new Cell(null, null);

    /**
     * isInHighlight returns the same flag as isHighlighted, so one argument covers both highlight
     * queries.
     */
    private LayeringCell shown(final boolean selected, final boolean highlighted) {
        return new LayeringCell() {
            public Cell getUnit() { return cell; }
            public Object getModel() { return null; }
            public LayeringCell getParentCell() { return null; }
            public boolean isSelected() { return selected; }
            public boolean isHighlighted() { return highlighted; }
            public boolean isMarked() { return false; }
            public boolean isFocused() { return false; }
            public boolean isInHighlight() { return highlighted; }
            public boolean hasChildHighlight() { return false; }
            public boolean isFixed() { return false; }
            public void addOverride(LayeringEdge edge) { }
            public int getCellWidth() { return 0; }
            public int getCellHeight() { return 0; }
            public void applyBounds(Rectangle bounds) { }
        };
    }

    @Test
    public void showsTheNameOnlyWhenAsked() {
        cell.setName("Core");
        settings.setShowName(false);
        // With names off the text is empty, not the name.
        assertEquals("", renderer.getDisplayText(shown(false, false)));
        settings.setShowName(true);
        assertEquals("Core", renderer.getDisplayText(shown(false, false)));
    }

    @Test
    public void longNamesOfCollapsedCellsAreShortenedWhenTruncating() {
        settings.setShowName(true);
        settings.setTruncating(true);
        cell.setName("ComponentName");
        cell.setExpanded(false);
        // Truncating shortens only a collapsed cell with a long name: ComponentName, 13
        // characters, becomes its first 8 plus three dots, 11 in all; TenLetters, 10 characters,
        // stays whole, and expanding the cell brings back the full name.
        assertEquals("Componen...", renderer.getDisplayText(shown(false, false)));
        cell.setName("TenLetters");
        assertEquals("TenLetters", renderer.getDisplayText(shown(false, false)));
        cell.setName("ComponentName");
        cell.setExpanded(true);
        assertEquals("ComponentName", renderer.getDisplayText(shown(false, false)));
    }

    @Test
    public void theBorderFollowsSelectionAndHighlight() {
        // Selection and highlight together choose among four borders: both gives
        // DARK_SELECTION_BORDER, selected only SELECTION_BORDER, highlighted only GRAY_BORDER,
        // neither LIGHT_GRAY_BORDER.
        assertSame(LayeringItem.DARK_SELECTION_BORDER, renderer.getBorderFor(shown(true, true)));
        assertSame(LayeringItem.SELECTION_BORDER, renderer.getBorderFor(shown(true, false)));
        assertSame(LayeringItem.GRAY_BORDER, renderer.getBorderFor(shown(false, true)));
        assertSame(LayeringItem.LIGHT_GRAY_BORDER, renderer.getBorderFor(shown(false, false)));
    }

    @Test
    public void selectedCellsAreBold() {
        // Only selection chooses the font here: BOLD_FONT when selected, FONT otherwise.
        assertSame(LayeringItem.BOLD_FONT, renderer.getFontFor(shown(true, false)));
        assertSame(LayeringItem.FONT, renderer.getFontFor(shown(false, false)));
    }

    @Test
    public void plainCellsAreAlwaysEnabled() {
        assertTrue(renderer.isEnabledFor(shown(false, false)));
        // Switching lock checks off does not change the answer for this cell, which is neither
        // fixed nor marked; it is enabled either way.
        settings.setLockCheckEnabled(false);
        assertTrue(renderer.isEnabledFor(shown(false, false)));
    }
}
