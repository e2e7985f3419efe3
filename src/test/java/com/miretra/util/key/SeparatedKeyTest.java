/*
 * Tests SeparatedKey on the key "a.b.c". The name is the segment after the last separator, the
 * parent drops that segment, and a key with one segment has no parent. A separator string longer
 * than one character throws IllegalArgumentException.
 */
package com.miretra.util.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SeparatedKeyTest {

    @Test
    public void walksUpThePathBySeparator() {
        SeparatedKey key = new SeparatedKey("a.b.c", ".");
        assertEquals("c", key.getName());
        // A key built with the String "." equals one built with the char '.'.
        assertEquals(new SeparatedKey("a.b", '.'), key.getParent());
        assertNull(new SeparatedKey("a", '.').getParent());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesASeparatorOfMoreThanOneCharacter() {
        new SeparatedKey("a::b", "::");
    }
}
