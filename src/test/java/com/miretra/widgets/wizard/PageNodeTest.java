/*
 * Checks PageNode's tree of wizard pages, built as root with children A and B, where A holds A1.
 * Sibling navigation runs over every node in depth-first order, not only a node's direct siblings,
 * and getAllPages collects a node's own page and its descendants' pages.
 */
package com.miretra.widgets.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class PageNodeTest {

    private final WizardPanelTest.Page a = new WizardPanelTest.Page("A"), a1 = new WizardPanelTest.Page("A1"),
            b = new WizardPanelTest.Page("B");
    private final PageNode root = new PageNode();
    private final PageNode na = root.addChild(a);
    private final PageNode na1 = na.addChild(a1);
    private final PageNode nb = root.addChild(b);

    @Test
    public void pagesFollowEachOtherDepthFirst() {
        // nb's siblings are the whole depth-first sequence na, na1, nb, not just root's direct
        // children.
        assertEquals(Arrays.asList(na, na1, nb), nb.getSiblings());
        assertSame(na1, na.getNextSibling());
        assertSame(nb, na1.getNextSibling());
        assertSame(na1, nb.getPreviousSibling());
        // getSibling takes a position in that sequence: 2 is nb.
        assertSame(nb, na.getSibling(2));
    }

    @Test
    public void thereIsNothingBeforeTheFirstOrAfterTheLast() {
        assertNull(na.getPreviousSibling());
        assertNull(nb.getNextSibling());
        // Index 5 is past the three nodes and gives null.
        assertNull(na.getSibling(5));
    }

    @Test
    public void allPagesOfANodeIncludeItsOwnAndItsDescendants() {
        assertEquals(Arrays.asList(a, a1), na.getAllPages());
        assertEquals(Arrays.asList(a, a1, b), root.getAllPages());
    }

    @Test
    public void showsThePageTitle() {
        assertEquals("A1", na1.toString());
        // root holds no page, and its text is ???.
        assertEquals("???", root.toString());
    }
}
