/*
 * Tests StringKey equality: an int and its decimal text give equal keys with equal hash codes,
 * while a bare String, different text or null never compare equal.
 */
package com.miretra.util.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StringKeyTest {

    @Test
    public void equalsOnlyAnotherStringKeyWithTheSameText() {
        assertEquals(new StringKey("12"), new StringKey(12));
        assertEquals(new StringKey("12").hashCode(), new StringKey(12).hashCode());
        assertFalse(new StringKey("12").equals("12"));
        assertFalse(new StringKey("12").equals(new StringKey("13")));
        assertFalse(new StringKey("12").equals(null));
    }
}
