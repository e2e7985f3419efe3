/*
 * Tests DialogUtils. getParentFrame returns null for a component that is in no frame and for null.
 * createBorder and createDefaultBorder give LineBorders 3 and 1 pixels thick. limitFontSizes sets
 * UIManager fonts above 11 points to plain 11 and leaves smaller ones unchanged.
 */
package com.miretra.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.FontUIResource;

import org.junit.Test;

public class DialogUtilsTest {

    @Test
    public void aComponentOutsideAnyFrameHasNoFrame() {
        JPanel p = new JPanel();
        JButton b = new JButton();
        p.add(b);
        // The panel is in no window, so no frame is found up the parent chain.
        assertNull(DialogUtils.getParentFrame(b));
        assertNull(DialogUtils.getParentFrame(null));
    }

    @Test
    public void bordersHaveTheGivenWidth() {
        assertEquals(3, ((LineBorder) DialogUtils.createBorder(3)).getThickness());
        assertEquals(1, ((LineBorder) DialogUtils.createDefaultBorder()).getThickness());
    }

    @Test
    public void fontsAboveElevenPointsAreCutToPlainEleven() {
        // Saves the two global UIManager fonts so the finally block can restore them for later
        // tests.
        Object big = UIManager.get("Label.font"), small = UIManager.get("Button.font");
        try {
            UIManager.put("Label.font", new FontUIResource("Dialog", Font.BOLD, 14));
            UIManager.put("Button.font", new FontUIResource("Dialog", Font.BOLD, 9));
            // Trace: the 14-point bold label font becomes 11-point plain, while the 9-point bold
            // button font is left unchanged.
            DialogUtils.limitFontSizes();
            Font label = UIManager.getFont("Label.font"), button = UIManager.getFont("Button.font");
            assertEquals(11, label.getSize());
            assertEquals(Font.PLAIN, label.getStyle());
            assertEquals(9, button.getSize());
            assertEquals(Font.BOLD, button.getStyle());
        } finally {
            UIManager.put("Label.font", big);
            UIManager.put("Button.font", small);
        }
    }
}
