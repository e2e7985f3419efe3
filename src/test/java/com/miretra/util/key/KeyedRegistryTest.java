/*
 * Tests KeyedRegistry with StringKey entries. Registering an equal key a second time throws
 * DuplicateKeyException and keeps the first entry. Entries can be found by lookup on a string, by
 * contains, or by getByKey. unregister returns whether it removed anything. values() is a live
 * view that reflects later registrations and removals.
 */
package com.miretra.util.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collection;

import org.junit.Test;

public class KeyedRegistryTest {

    @Test
    public void aTakenKeyIsRefusedAndTheFirstEntryKept() {
        KeyedRegistry registry = new KeyedRegistry();
        StringKey first = new StringKey("a");
        registry.register(first);
        try {
            // A different StringKey with the same text counts as taken, so equality is by key text
            // and not by instance.
            registry.register(new StringKey("a"));
            fail("duplicate key accepted");
        } catch (DuplicateKeyException expected) {
        }
        assertEquals(1, registry.size());
        assertSame(first, registry.lookup("a"));
    }

    @Test
    public void entriesAreFoundByKeyValue() {
        KeyedRegistry registry = new KeyedRegistry();
        // StringKey(7) is found by lookup("7"), so a number is keyed by its decimal text.
        StringKey seven = new StringKey(7);
        registry.register(seven);
        assertSame(seven, registry.lookup("7"));
        assertTrue(registry.contains(new StringKey("7")));
        assertSame(seven, registry.getByKey(new StringKey("7")));
        assertNull(registry.lookup("8"));
    }

    @Test
    public void unregisterReportsWhetherAnythingWasRemovedAndValuesIsLive() {
        KeyedRegistry registry = new KeyedRegistry();
        // The collection is taken before anything is registered and is checked after register and
        // unregister, so it is a view and not a snapshot.
        Collection values = registry.values();
        registry.register(new StringKey("a"));
        assertEquals(1, values.size());
        assertTrue(registry.unregister(new StringKey("a")));
        // The second call finds nothing left to remove, so it returns false.
        assertFalse(registry.unregister(new StringKey("a")));
        assertTrue(values.isEmpty());
    }
}
