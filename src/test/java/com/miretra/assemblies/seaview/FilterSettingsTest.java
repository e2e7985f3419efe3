/*
 * Checks that FilterSettings keeps its three rule lists, the excludes, the excludes from XS and
 * the transformations, together with each rule's active flag through two round trips. In the
 * first, the rules are written as one XML stream with XmlWriter and parsed by XmlParser into a
 * fresh instance that acts as the parse handler. In the second, JDOM elements are built and
 * loaded. The shared fixture mixes active and inactive rules and feeds addExcludeFromXs a
 * duplicate and a null.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.util.rules.PatternRule;
import com.miretra.util.xml.XmlParser;
import com.miretra.util.xml.XmlWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.jdom.Element;
import org.junit.Test;
import org.xml.sax.InputSource;

public class FilterSettingsTest {

    /**
     * Supplies the rule factories; JUnit creates a new test instance, and so a new pack, for each
     * test.
     */
    final JLanguagePack pack = new JLanguagePack();

    /**
     * Excludes are "com.gen.*" (active) and "*.test.*" (inactive). The excludes from XS are
     * "com.legacy.*" added twice plus a null, which the first test expects to leave one entry.
     * Transformations map "com.*.impl" to "com.*" (active) and "org.old.*" to "org.new.*"
     * (inactive).
     */
    FilterSettings filled() {
        FilterSettings f = new FilterSettings(pack);
        PatternRule off = new PatternRule(pack.getExcludesFactory(), "*.test.*");
        off.setActive(false);
        f.setExcludes(Arrays.asList(new PatternRule(pack.getExcludesFactory(), "com.gen.*"), off));
        f.addExcludeFromXs(new PatternRule(pack.getExcludesFactory(), "com.legacy.*"));
        f.addExcludeFromXs(new PatternRule(pack.getExcludesFactory(), "com.legacy.*"));
        f.addExcludeFromXs(null);
        PatternRule t2 = new PatternRule(pack.getTransformationsFactory(), "org.old.*", "org.new.*");
        t2.setActive(false);
        f.setTransformations(new ArrayList(Arrays.asList(
                new PatternRule(pack.getTransformationsFactory(), "com.*.impl", "com.*"), t2)));
        return f;
    }

    /**
     * Compares each pair of lists with equals and then compares the active flags position by
     * position. Equal lists have equal sizes, so the loop over the expected list stays in range.
     */
    static void assertSameRules(FilterSettings expected, FilterSettings got) {
        for (List[] pair : new List[][] {
                {expected.getExcludes(), got.getExcludes()},
                {expected.getExcludesFromXs(), got.getExcludesFromXs()},
                {expected.getTransformations(), got.getTransformations()}}) {
            assertEquals(pair[0], pair[1]);
            for (int i = 0; i < pair[0].size(); i++)
                assertEquals(((PatternRule) pair[0].get(i)).isActive(), ((PatternRule) pair[1].get(i)).isActive());
        }
    }

    @Test
    public void rulesWrittenAsAStreamAreReadBackWithTheirActiveFlags() throws Exception {
        FilterSettings f = filled();
        // The duplicate and the null given to addExcludeFromXs left a single rule.
        assertEquals(1, f.getExcludesFromXs().size());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter w = new XmlWriter(out);
        // All three sections sit under one filters root, so the bytes form a single XML document.
        w.startTag("filters");
        f.saveExcludes(w);
        f.saveExcludesFromXs(w);
        f.saveTransformations(w);
        f.saveTransformations(w);
        w.endTag("filters");

        FilterSettings back = new FilterSettings(pack);
        // The fresh settings object is the handler that receives the parsed sections.
        XmlParser.parse(new InputSource(new ByteArrayInputStream(out.toByteArray())), back);
        // the transformations written twice are read once
        assertSameRules(f, back);
    }

    @Test
    public void rulesWrittenAsElementsAreReadBack() {
        FilterSettings f = filled();
        FilterSettings back = new FilterSettings(pack);
        back.loadExcludes(f.buildExcludesElement());
        back.loadExcludesFromXs(f.buildExcludesFromXsElement());
        Element t = f.buildTransformationsElement();
        assertEquals("transformations", t.getName());
        back.loadTransformations(t);
        assertSameRules(f, back);

        // Removing a rule taken from the other instance empties the list, so removal matches by
        // equality rather than by identity.
        back.removeExcludeFromXs((PatternRule) f.getExcludesFromXs().get(0));
        assertTrue(back.getExcludesFromXs().isEmpty());
        // After setExcludes(null), getExcludes returns an empty list, not null.
        back.setExcludes(null);
        assertTrue(back.getExcludes().isEmpty());
    }
}
