/*
 * Tests BoundAction. Its constructor makes it its descriptor's target, getAction returns that
 * descriptor, and setActionEnabled is passed to it. A null descriptor throws
 * IllegalArgumentException, and binding an already bound instance to another descriptor throws
 * IllegalStateException.
 */
package com.miretra.widgets.buttons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.swing.Action;

import org.junit.Test;

public class BoundActionTest {

    /**
     * execute is left empty because only the binding is tested.
     */
    private static BoundAction bind(ActionDescriptor ad) {
        return new BoundAction(ad) {
            public void execute(Action action) {
            }
        };
    }

    @Test
    public void bindsItselfToItsDescriptor() {
        ActionDescriptor ad = new ActionDescriptor("Go");
        BoundAction a = bind(ad);
        assertSame(a, ad.getTarget());
        assertSame(ad, a.getAction());
        a.setActionEnabled(false);
        assertFalse(ad.isEnabled());
    }

    @Test(expected = IllegalArgumentException.class)
    public void needsADescriptor() {
        bind(null);
    }

    @Test(expected = IllegalStateException.class)
    public void refusesAnyOtherDescriptor() {
        BoundAction a = bind(new ActionDescriptor("Go"));
        // a is already bound to "Go", so setting it as the target of a second descriptor is
        // refused.
        new ActionDescriptor("Other").setActionTarget(a);
    }
}
