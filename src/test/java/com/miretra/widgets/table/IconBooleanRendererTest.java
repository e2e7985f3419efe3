/*
 * Checks which icon IconBooleanRenderer shows for each value, and what text format returns.
 */
package com.miretra.widgets.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.ImageIcon;

import org.junit.Test;

public class IconBooleanRendererTest {

    private final ImageIcon yes = new ImageIcon(), no = new ImageIcon();
    private final IconBooleanRenderer r = new IconBooleanRenderer(yes, no);

    @Test
    public void onlyTrueGetsTheTrueIcon() {
        // Only Boolean.TRUE shows the yes icon; FALSE, the string "true" and null all show the no
        // icon.
        r.setValue(Boolean.TRUE);
        assertSame(yes, r.getIcon());
        r.setValue(Boolean.FALSE);
        assertSame(no, r.getIcon());
        r.setValue("true");
        assertSame(no, r.getIcon());
        r.setValue(null);
        assertSame(no, r.getIcon());
    }

    @Test
    public void formatGivesTheLabelTextForValuesAndNullForNull() {
        // format gives back the label's current text for a value rather than text made from the
        // value, and null for null.
        r.setText("shown");
        assertEquals("shown", r.format(Boolean.TRUE));
        assertNull(r.format(null));
    }
}
