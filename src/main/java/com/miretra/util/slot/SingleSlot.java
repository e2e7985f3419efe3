/*
 * Holds at most one SlotContent: setting new content releases the previous one first, then records
 * the new one and passes it to SlotBase. clearIfMatches compares by identity.
 */
package com.miretra.util.slot;

public class SingleSlot extends SlotBase {
    private SlotContent current;

    public void releaseCurrent() {
        if (this.current != null) {
            SlotContent slotContent = this.current;
            // The field is cleared before release, so a releaseCurrent reached from inside release
            // finds nothing left to release.
            this.current = null;
            slotContent.release();
        }
    }

    @Override
    public void setCurrent(SlotContent slotContent) {
        releaseCurrent();
        this.current = slotContent;
        super.setCurrent(slotContent);
    }

    public boolean hasCurrent() {
        return this.current != null;
    }

    @Override
    protected boolean clearIfMatches(SlotContent slotContent, boolean clear) {
        // Matches by identity rather than equals, and clears the slot only when the clear flag is
        // set.
        boolean matches = this.current == slotContent;
        if (matches && clear) {
            this.current = null;
        }
        return matches;
    }
}
