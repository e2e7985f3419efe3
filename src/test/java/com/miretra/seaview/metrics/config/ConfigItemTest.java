/*
 * Checks both directions between a configuration and a threshold value: toXsModel builds
 * components from the selected entries, and applyResults selects entries from a result value.
 */
package com.miretra.seaview.metrics.config;

import static org.junit.Assert.*;

import com.miretra.foundation.visit.NormalizedMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import java.awt.Color;
import org.junit.Test;

public class ConfigItemTest {

    static XSConfigStore store(String xml) throws Exception {
        return XSConfigStoreTest.store(xml);
    }

    static final String XML = XSConfigStoreTest.XML;

    @Test
    public void selectedEntriesBuildTheThresholdModelAndResultsSelectEntries() throws Exception {
        XSConfigStore s = store(XML);
        ConfigItem d = s.findConfiguration("Default");
        // Default has two selected entries, so there are two components. The first is fat at leaf
        // scope, the bounds at index 1, even though the entry spells the scope Leaf; its threshold
        // 60 becomes the baseline and its colour 255,0,0 becomes red.
        ThresholdMetricValue xs = d.toXsModel();
        assertEquals(2, xs.getComponentCount());
        assertSame(s.getBounds(1).getMetric(), xs.getComponent(0).getMetric());
        assertSame(s.getBounds(1).getScope(), xs.getComponent(0).getScope());
        assertEquals(60.0, xs.getComponent(0).getBaseline(), 0);
        assertEquals(Color.RED, xs.getComponent(0).getProperty("color"));

        ConfigItem fresh = new ConfigItem(s);
        fresh.getEntry(1).setSelected(true);
        // Applying a result for bounds 0 with value 7.9 replaces the earlier selection of entry 1.
        // Only entry 0 stays selected, its threshold truncated to 7, and the item becomes
        // protected.
        fresh.applyResults(new ThresholdMetricValue("r", new NormalizedMetric[] {
                new NormalizedMetric(s.getBounds(0).getMetric(), 7.9, s.getBounds(0).getScope()) }));
        assertTrue(fresh.isProtected());
        assertEquals(1, fresh.countSelected());
        assertTrue(fresh.getEntry(0).isSelected());
        assertEquals(7, fresh.getEntry(0).getThreshold());
    }
}
