/*
 * Checks XSAnalysis on a model of three packages holding 4, 2 and 3 classes. A package's fat is
 * its child count, normalized against a reference of 2 over non-root packages, and wrapped in a
 * threshold metric with threshold 0. The test expects one slice that lists "big" and "mid" as
 * violators. It also checks the slice's weighted total, its contribution, frequency and count, the
 * analysis average, and the offender density stored on the root.
 */
package com.miretra.seaview.metrics.analysis;

import static org.junit.Assert.*;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.structure.ScopeRegistry;
import com.miretra.foundation.visit.ElementaryMetricImpl;
import com.miretra.foundation.visit.MeasureSource;
import com.miretra.foundation.visit.NormalizedMetric;
import com.miretra.foundation.visit.ThresholdEntry;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import org.junit.Test;

public class XSAnalysisTest {

    /**
     * A test node: containers act as packages and leaves as classes of weight 1, with the name
     * serving as key and both display names.
     */
    static class Item extends HiNode {
        final String name;
        final boolean container;
        Item(String name, boolean container) { this.name = name; this.container = container; }
        public boolean canHaveChildren() { return container; }
        public String getDefaultName(boolean qualified) { return name; }
        public String getShortName(boolean qualified) { return name; }
        public Object getKey() { return name; }
        public int getWeight() { return container ? countNodes() : 1; }
        public String getTypeName() { return container ? "package" : "class"; }
        public int getOwnWeight() { return container ? 0 : 1; }
    }

    /**
     * Adds a package named name under parent with the given number of class children, named
     * name.C0, name.C1 and so on.
     */
    static Item pkg(HiNode parent, String name, int classes) {
        Item p = new Item(name, true);
        parent.addChild(p);
        for (int i = 0; i < classes; i++)
            p.addChild(new Item(name + ".C" + i, false));
        return p;
    }

    /** Fat of a package: its number of children. */
    static final MeasureSource FAT = new MeasureSource() {
        // Leaves yield null, so only packages carry a fat value.
        public Number value(HiNode node) {
            return node.canHaveChildren() ? Integer.valueOf(node.getChildList().size()) : null;
        }
    };

    @Test
    public void packagesOverTheThresholdAreViolatorsWeightedBySize() {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
        Item big = pkg(m.root, "big", 4), small = pkg(m.root, "small", 2), mid = pkg(m.root, "mid", 3);
        ElementaryMetricImpl fat = new ElementaryMetricImpl("fat", ScopeRegistry.CONTAINER, FAT);
        NodeFilter packages = n -> n.canHaveChildren() && !n.isRoot();
        // With reference 2, big (4) and mid (3) exceed it while small (2) does not.
        ThresholdMetricValue xs = new ThresholdMetricValue("XS", new NormalizedMetric(fat, 2, packages));
        ThresholdMetric tm = new ThresholdMetric(xs, 0);
        // Attaches the threshold metric's results to the model from the root down; XSAnalysis and
        // getAttachment read them afterwards.
        tm.setRoot(m.root, true, true);

        XSAnalysis a = new XSAnalysis(new MetricSelection(m.root, tm));
        assertEquals(1, a.getSliceCount());
        XSSlice slice = a.getSlice(0);
        assertTrue(slice.getViolators().contains(big));
        assertTrue(slice.getViolators().contains(mid));
        assertFalse(slice.getViolators().contains(small));
        assertEquals(2, slice.getViolatorCount());
        // (4-2)/4 * size 4 + (3-2)/3 * size 3
        assertEquals(2.0 + 1.0, slice.getTotal(), 1e-9);
        assertEquals(a.getTotal(), slice.getTotal(), 1e-9);
        // The single slice holds the whole total, so its contribution is 1.0.
        assertEquals(1.0, slice.getContribution(), 1e-9);
        assertEquals(a.getTotal() / m.root.getSize(), a.getAverage(), 1e-9);
        assertEquals(2, a.getViolators().size());
        // Three packages were measured and two violate, giving a frequency of 2/3.
        assertEquals(3, slice.getCount());
        assertEquals(2.0 / 3, slice.getViolationFrequency(), 1e-9);
        // the density of the offenders: two violating packages among the nine nodes of the model
        assertEquals(2.0 / 9, ((ThresholdEntry) m.root.getAttachment(tm)).getOffenderDensity(), 1e-9);
    }
}
