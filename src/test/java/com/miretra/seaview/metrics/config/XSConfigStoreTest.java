/*
 * Reads the XS configuration store from XML, writes it to a file, reads it back, and checks what
 * reading refuses. XML declares two metrics with three bounds in all, and two configurations, one
 * of them naming a metric that does not exist. METRICS knows fat and tangle, and store parses text
 * with JDOM and builds the store over it with a new scope registry.
 */
package com.miretra.seaview.metrics.config;

import static org.junit.Assert.*;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.structure.ScopeRegistry;
import com.miretra.foundation.visit.BrowserWindow;
import com.miretra.foundation.visit.ElementaryMetricImpl;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XSConfigStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Bounds and entries are indexed in this order: 0 is fat at container scope, 1 fat at leaf
     * scope, 2 tangle at container scope.
     */
    static final String XML = "<xs>"
            + "<elementary-metrics>"
            + "<elementary-metric name='fat'>"
            + "<bounds scope='container' lower='0' upper='500' default='120'/>"
            + "<bounds scope='leaf' lower='0' upper='100' default='50'/>"
            + "</elementary-metric>"
            + "<elementary-metric name='tangle'>"
            + "<bounds scope='container' lower='0' upper='0' default='0'/>"
            + "</elementary-metric>"
            + "</elementary-metrics>"
            + "<xs-configurations>"
            + "<xs-configuration name='Default' protected='true'>"
            + "<entry metric='fat' scope='Leaf' threshold='60' color='255,0,0'/>"
            + "<entry metric='tangle' scope='container' threshold='0' color='0,0,255'/>"
            + "</xs-configuration>"
            + "<xs-configuration name='broken'><entry metric='nosuch' scope='leaf' threshold='1' color='1,1,1'/></xs-configuration>"
            + "</xs-configurations>"
            + "</xs>";

    /** Metrics known by name; unknown names are an error. */
    static final BrowserWindow METRICS = new BrowserWindow() {
        // getMetric answers null for a name it lacks, while find throws IllegalArgumentException.
        final Map<String, Attributed> byName = new HashMap<>();
        {
            byName.put("fat", new ElementaryMetricImpl("fat", ScopeRegistry.ALL, null));
            byName.put("tangle", new ElementaryMetricImpl("tangle", ScopeRegistry.ALL, null));
        }
        public Attributed getMetric(String name) { return byName.get(name); }
        public Attributed find(String name) {
            Attributed a = byName.get(name);
            if (a == null)
                throw new IllegalArgumentException(name);
            return a;
        }
    };

    static XSConfigStore store(String xml) throws Exception {
        Element root = new SAXBuilder().build(new StringReader(xml)).getRootElement();
        return new XSConfigStore(METRICS, new ScopeRegistry(), root);
    }

    @Test
    public void configurationsAreReadWrittenAndReadBack() throws Exception {
        XSConfigStore s = store(XML);
        // Three bounds in all, while only Default survives as a configuration.
        assertEquals(3, s.getBoundsCount());
        // the configuration naming an unknown metric is skipped
        assertEquals(1, s.getConfigurationCount());
        ConfigItem d = s.findConfiguration("Default");
        assertTrue(d.isProtected());
        // The unselected entry 0 takes the default of its bounds, 120; entry 1 keeps its own
        // threshold 60 and colour red. getSelectedEntry counts only selected entries, so its index
        // 1 is entry 2.
        assertEquals(2, d.countSelected());
        assertFalse(d.getEntry(0).isSelected());
        assertEquals(120, d.getEntry(0).getThreshold());
        assertEquals(60, d.getEntry(1).getThreshold());
        assertEquals(Color.RED, d.getEntry(1).getColor());
        assertSame(d.getEntry(2), d.getSelectedEntry(1));

        // Mine copies Default, then also selects entry 0 at 200 and drops protection; Scratch is
        // temporary.
        ConfigItem mine = new ConfigItem(s);
        mine.copyFrom(d);
        mine.setName("Mine");
        mine.setProtected(false);
        mine.getEntry(0).setSelected(true);
        mine.getEntry(0).setThreshold(200);
        s.addConfiguration(mine);
        ConfigItem scratch = new ConfigItem(s);
        scratch.setName("Scratch");
        scratch.setTemporary(true);
        s.addConfiguration(scratch);

        // The conf folder does not exist in the fresh temporary folder, so the save must succeed
        // without it.
        File f = new File(tmp.getRoot(), "conf/xs.xml");
        s.setFile(f);
        s.save();
        XSConfigStore back = XSConfigStore.load(METRICS, new ScopeRegistry(), f);

        assertEquals(3, back.getBoundsCount());
        // Only Default and Mine come back: the temporary Scratch is not written, and names match
        // case by case, so mine finds nothing.
        assertEquals(2, back.getConfigurationCount());
        assertNull(back.findConfiguration("Scratch"));
        assertNull(back.findConfiguration("mine"));
        ConfigItem m = back.findConfiguration("Mine");
        assertFalse(m.isProtected());
        // Mine keeps three selected entries: its own threshold 200, plus the copied threshold 60
        // and blue colour.
        assertEquals(3, m.countSelected());
        assertEquals(200, m.getEntry(0).getThreshold());
        assertEquals(60, m.getEntry(1).getThreshold());
        assertEquals(Color.BLUE, m.getEntry(2).getColor());
        assertTrue(back.findConfiguration("Default").isProtected());
    }

    @Test
    public void temporaryConfigurationsAreRemovedAndSavingNeedsAFile() throws Exception {
        XSConfigStore s = store(XML);
        ConfigItem t = new ConfigItem(s);
        t.setTemporary(true);
        s.addConfiguration(t);
        // After removeDefaults only Default is left, and the temporary item is gone.
        s.removeDefaults();
        assertEquals(1, s.getConfigurationCount());
        assertEquals("Default", s.getConfiguration(0).getName());
        // With no file set, save throws IllegalArgumentException.
        try {
            s.save();
            fail("saved without a target file");
        } catch (IllegalArgumentException expected) {
        }
        // writing leaves the loaded document as it was
        s.removeConfiguration(s.getConfiguration(0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The written bytes are read as UTF-8 text, and the removed configuration must be absent
        // from it.
        s.writeTo(out);
        assertFalse(out.toString("UTF-8").contains("Default"));
    }

    @Test
    public void missingSectionsAndUnknownScopesAreRefused() throws Exception {
        // Each input must throw a RuntimeException: no metrics section, no configurations section,
        // a bounds scope the registry lacks, or a bound that is not a number. A configuration
        // naming an unknown metric is skipped instead.
        for (String bad : new String[] {
                "<xs><xs-configurations/></xs>",
                "<xs><elementary-metrics/></xs>",
                XML.replace("scope='leaf' lower", "scope='nowhere' lower"),
                XML.replace("upper='500'", "upper='many'") }) {
            try {
                store(bad);
                fail("accepted " + bad);
            } catch (RuntimeException expected) {
            }
        }
    }
}
