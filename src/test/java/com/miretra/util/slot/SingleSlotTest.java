/*
 * Tests SingleSlot, which holds at most one SlotContent. Setting new content releases the old
 * content, with the slot already empty, and then starts the new one. releaseCurrent releases and
 * empties the slot, and does nothing when the slot is empty. finished removes the content without
 * releasing it, and only when it is given the very instance held.
 */
package com.miretra.util.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SingleSlotTest {

    private final List<String> events = new ArrayList<String>();
    private final SingleSlot slot = new SingleSlot();

    /**
     * Logs each start and release to events. A release adds " while held" if the slot still
     * reported content at that moment.
     */
    private class Content implements SlotContent {
        final String name;

        Content(String name) {
            this.name = name;
        }

        public void start(SlotBase s) {
            events.add("start " + name);
        }

        public void release() {
            // the slot is already empty when release runs
            events.add("release " + name + (slot.hasCurrent() ? " while held" : ""));
        }

        // equal by name, so only identity tells two contents apart
        public boolean equals(Object o) {
            // Uses only the name, so two instances with the same name are equal.
            return o instanceof Content && ((Content) o).name.equals(name);
        }

        public int hashCode() {
            return name.hashCode();
        }
    }

    @Test
    public void replacingReleasesTheOldContentBeforeStartingTheNew() {
        slot.setCurrent(new Content("a"));
        slot.setCurrent(new Content("b"));
        slot.releaseCurrent();
        assertFalse(slot.hasCurrent());
        // The slot is already empty, so this adds no event.
        slot.releaseCurrent();
        // No " while held" suffix appears, so each release ran after the slot had been emptied.
        assertEquals("[start a, release a, start b, release b]", events.toString());
    }

    @Test
    public void onlyTheHeldContentLeavesTheSlotWhenFinished() {
        Content held = new Content("a");
        slot.setCurrent(held);
        // This instance is equal to the held one but not the same instance, so the slot keeps its
        // content.
        slot.finished(new Content("a"));
        assertTrue(slot.hasCurrent());
        slot.finished(held);
        assertFalse(slot.hasCurrent());
        // a finished content is not released again
        slot.setCurrent(new Content("b"));
        // No "release a" appears: finished does not release, and "a" was no longer held when "b"
        // was set.
        assertEquals("[start a, start b]", events.toString());
    }
}
