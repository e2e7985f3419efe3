/*
 * Checks that a key lookup hands out one shared key per name. The key string joins the type key
 * and the name with a colon, and the key prints as the bare name.
 */
package com.miretra.foundation.xbase;

import static org.junit.Assert.*;

import com.miretra.util.key.Keyed;
import org.junit.Test;

public class KeyLookupTest {

    @Test
    public void groupKeysAreNamedByTheirGroup() {
        KeyLookup l = new KeyLookup() {
            public String getTypeKey() { return "package"; }
            public String getSeparator() { return "."; }
            public String getDisplayName() { return "Package"; }
            protected String getGroupName(Keyed item) { return null; }
        };
        // Repeated lookups return the same instance. "a.b" gives the key "package:a.b" and prints
        // as "a.b".
        assertSame(l.lookupKey("a.b"), l.lookupKey("a.b"));
        assertEquals("package:a.b", l.lookupKey("a.b").getKey());
        assertEquals("a.b", l.lookupKey("a.b").toString());
    }
}
