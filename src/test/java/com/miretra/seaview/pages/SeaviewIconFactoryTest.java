/*
 * Checks that the icon factory's checkChildrenFlag returns false for a box cell whose one child
 * cell has only a pattern set.
 */
package com.miretra.seaview.pages;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.icons.IconFactory;
import org.junit.Test;

public class SeaviewIconFactoryTest {

    @Test
    public void aBoxWhoseChildPatternHasNoNodeIsNotFlagged() {
        Cell box = new LayeringModel('.', false).addGrid().addRow().addCell();
        // The patterned cell goes into the box's child grid, one level below the box, so only the
        // box's child carries a pattern.
        box.getChildGrid().addRow().addCell().setPattern("a.b.C");
        SeaviewIconFactory f = new SeaviewIconFactory(null, new IconFactory(ResourceUtil.getInstance().forPath("/images/")), false);
        assertFalse(f.checkChildrenFlag(box));
    }
}
