/*
 * Tests DelimitedLabelRenderer. format keeps the text after the last separator character, keeps
 * the whole text when no separator is set, gives "" for a trailing separator and null for null.
 * render clears the label's icon and sets its text to the short form.
 */
package com.miretra.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.Test;

public class DelimitedLabelRendererTest {

    @Test
    public void keepsTheTextAfterTheLastSeparator() {
        DelimitedLabelRenderer r = new DelimitedLabelRenderer();
        r.setSeparator('.');
        assertEquals("C", r.format("a.b.C"));
        assertEquals("plain", r.format("plain"));
        // The last separator is the last character, so nothing follows it and the result is empty.
        assertEquals("", r.format("a.b."));
        assertNull(r.format(null));
    }

    @Test
    public void keepsTheWholeTextWithoutASeparator() {
        // setSeparator is never called, so the text is left whole.
        assertEquals("a.b.C", new DelimitedLabelRenderer().format("a.b.C"));
    }

    @Test
    public void renderClearsTheIconAndSetsTheShortText() {
        DelimitedLabelRenderer r = new DelimitedLabelRenderer();
        r.setSeparator('/');
        JLabel label = new JLabel("old", new ImageIcon(), JLabel.LEFT);
        r.render(label, "x/y/z", false);
        assertNull(label.getIcon());
        assertEquals("z", label.getText());
    }
}
