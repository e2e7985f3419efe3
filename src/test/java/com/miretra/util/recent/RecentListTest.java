/*
 * Tests RecentList, a most-recent-first list with a capacity. add moves an item to the front.
 * Listeners get rebuild only when the contents change, and on addListener when the list is not
 * empty. size is capped, but get still reads items past the cap. save writes the items under
 * numbered keys in a named section of a DialogContext. restore reads them back, stops at the first
 * missing number, drops duplicates and appends pinned items that are absent.
 */
package com.miretra.util.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miretra.util.prefs.DialogContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RecentListTest {

    /**
     * Copies only the first size() items, so items kept past the capacity do not appear.
     */
    private static List<Object> contents(RecentList list) {
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < list.size(); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /**
     * Counts rebuild calls so each test can check exactly when listeners are notified.
     */
    private static class CountingListener implements RecentListener {
        int calls;

        public void rebuild(RecentList recent) {
            calls++;
        }
    }

    @Test
    public void addMovesTheItemToTheFrontAndNotifiesOnlyOnChange() {
        RecentList list = new RecentList(5);
        CountingListener listener = new CountingListener();
        list.addListener(listener);
        // Adding a listener to an empty list does not call rebuild.
        assertEquals("no call for an empty list", 0, listener.calls);
        assertTrue(list.add("a"));
        assertTrue(list.add("b"));
        assertTrue(list.add("a"));
        assertEquals(Arrays.asList("a", "b"), contents(list));
        assertFalse(list.add("a"));
        assertFalse(list.add(null));
        // Three changes: "a", then "b", then "a" moved to the front. Re-adding the front item and
        // adding null both return false and do not notify.
        assertEquals(3, listener.calls);
        // a new listener of a non-empty list is told straight away
        CountingListener late = new CountingListener();
        list.addListener(late);
        assertEquals(1, late.calls);
    }

    @Test
    public void sizeIsCappedButItemsBeyondStayReadable() {
        RecentList list = new RecentList(2);
        list.add("a");
        list.add("b");
        list.add("c");
        assertEquals(2, list.size());
        assertEquals("c", list.first());
        // With capacity 2 and adds "a", "b", "c", size is 2, yet get(2) still returns "a".
        assertEquals("a", list.get(2));
        assertNull(new RecentList(2).first());
    }

    @Test
    public void saveWritesUpToCapacityWithoutGapsForSkippedItems() {
        // The section is named "files". A toKey result of null makes save skip that item.
        RecentList list = new RecentList(2, "files") {
            @Override
            protected String toKey(Object item) {
                return "skip".equals(item) ? null : super.toKey(item);
            }
        };
        list.setAll(Arrays.asList("x", "skip", "y", "z"));
        DialogContext root = new DialogContext();
        list.save(root);
        DialogContext section = root.section("files");
        // "x" is saved as "1", "skip" uses no number, and "y" is saved as "2". "z" is not written
        // because the capacity of 2 is already used.
        assertEquals("x", section.get("1"));
        assertEquals("y", section.get("2"));
        assertNull(section.get("3"));
    }

    @Test
    public void restoreStopsAtAGapDropsDuplicatesAndAppendsMissingPinnedItems() {
        DialogContext root = new DialogContext();
        DialogContext section = root.section("recents");
        section.put("1", "x");
        section.put("2", "x");
        section.put("3", "y");
        // There is no key "4", so "5" is never read.
        section.put("5", "after-gap");
        RecentList list = new RecentList(10);
        list.pin("y");
        list.pin("p");
        CountingListener listener = new CountingListener();
        list.addListener(listener);
        list.restore(root);
        // Trace: "x", then the second "x" dropped as a duplicate, then "y", then stop at the gap.
        // Pinned "y" is already there, and "p" is appended. The one-argument constructor reads the
        // "recents" section.
        assertEquals(Arrays.asList("x", "y", "p"), contents(list));
        // The whole restore produces one rebuild, not one per item.
        assertEquals(1, listener.calls);
    }

    @Test
    public void settingEmptyOnEmptyDoesNotNotify() {
        RecentList list = new RecentList(3);
        CountingListener listener = new CountingListener();
        list.addListener(listener);
        // Replacing empty with empty does not notify. Setting "a" and then clearing make the two
        // notifications counted below.
        list.setAll(Collections.emptyList());
        assertEquals(0, listener.calls);
        list.setAll(Arrays.asList("a"));
        list.setAll(Collections.emptyList());
        assertEquals(2, listener.calls);
    }
}
