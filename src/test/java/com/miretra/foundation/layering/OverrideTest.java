/*
 * Checks how an override between two cells of one grid behaves. It starts from the layering's
 * verdict, reports whether it still agrees with it, and renders as plain text, HTML and XML. It
 * also rejects bad pairs of cells.
 */
package com.miretra.foundation.layering;

import static org.junit.Assert.*;

import org.jdom.Element;
import org.junit.Test;

public class OverrideTest {

    @Test
    public void startsFromWhatTheLayeringAllowsAndIsConsistentWhenItAgrees() {
        Grid g = new LayeringModel('.', false).addGrid();
        Cell top = g.addCell(), low = g.addCell();
        top.setName("top");
        low.setName("low");

        // top is above low, so top using low starts allowed and low using top starts forbidden.
        // Setting up.allowed then makes up disagree with the layering.
        Override down = new Override(top, low), up = new Override(low, top);
        assertTrue(down.isAllowed());
        assertFalse(up.isAllowed());
        assertTrue(down.isConsistent());
        up.allowed = true;
        assertFalse(up.isConsistent());
        assertEquals("Override: low is allowed to use top", up.toString());
        // flip makes down not allowed, and the HTML form marks this with a bold " not".
        assertEquals("Override: top is<b> not</b> allowed to use low", flip(down).describeHtml());

        Element x = up.toXml(0);
        assertEquals("low", x.getAttributeValue("source"));
        assertEquals("top", x.getAttributeValue("target"));
        assertEquals("true", x.getAttributeValue("allowed"));
    }

    /**
     * Toggles the allowed field in place and returns the same override, so it can be used inside
     * an expression.
     */
    static Override flip(Override o) {
        o.allowed = !o.allowed;
        return o;
    }

    @Test
    public void refusesMissingSameOrForeignCells() {
        LayeringModel m = new LayeringModel('.', false);
        Cell a = m.addGrid().addCell(), other = m.addGrid().addCell();
        // The pairs are a missing target, a missing source, a cell paired with itself, and cells
        // from two different grids. Each one must throw IllegalArgumentException.
        Cell[][] bad = {{a, null}, {null, a}, {a, a}, {a, other}};
        for (Cell[] pair : bad) {
            try {
                new Override(pair[0], pair[1]);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
