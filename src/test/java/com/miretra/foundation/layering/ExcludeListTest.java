/*
 * Checks that an exclude list turns comma-separated text into pattern tokens, and that it compares
 * equal by its text.
 */
package com.miretra.foundation.layering;

import static org.junit.Assert.*;

import java.util.List;
import org.junit.Test;

public class ExcludeListTest {

    @Test
    public void splitsOnCommasTrimmingAndSkippingEmptyParts() throws Exception {
        LayeringModel m = new LayeringModel('/', false);
        List patterns = new ExcludeList(" a/* ,, b/c").resolveElements(m);
        assertEquals(2, patterns.size());
        assertEquals("a/*", ((PatternToken) patterns.get(0)).getText());
        assertEquals("b/c", ((PatternToken) patterns.get(1)).getText());
        // Blank text resolves to no patterns, and a list made from null text counts as empty.
        assertTrue(new ExcludeList("  ").resolveElements(m).isEmpty());
        assertTrue(new ExcludeList(null).isEmpty());
    }

    @Test
    public void equalsItsTextOrAListWithTheSameText() {
        assertEquals(new ExcludeList("a"), "a");
        assertEquals(new ExcludeList("a"), new ExcludeList("a"));
        assertEquals(new ExcludeList(null), new ExcludeList(null));
        assertNotEquals(new ExcludeList("a"), new ExcludeList(null));
        // A list made from null equals only another null list, never the text "null".
        assertNotEquals(new ExcludeList(null), "null");
    }
}
