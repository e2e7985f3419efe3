/*
 * Tests UserSettings in four areas. The tests check that saving to a folder and restoring from it
 * round-trips the values, and that general changes are told apart from connection changes. They
 * also check how excluded entries are dropped from a class path, and that restoring from a null
 * folder or from the bare temporary root throws.
 */
package com.miretra.assemblies.plugin.settings;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserSettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The platform's path separator, so the class-path strings below split the same way on every
     * system.
     */
    static final String S = File.pathSeparator;

    @Test
    public void settingsSavedToAFolderAreRestoredUnchanged() throws Exception {
        File repo = tmp.newFolder("repo");
        UserSettings s = new UserSettings();
        s.setEnabled(true);
        s.setOnDemand(true);
        s.setRepository(repo.getPath());
        s.setProject("app");
        s.setSnapshot("v2");
        s.setViolationsSeverity(UserSettings.SEVERITY_IGNORE);
        s.setNewViolationsSeverity(UserSettings.SEVERITY_INFO);
        s.setExcludesEnabled(true);
        // The spaces around the value are expected to be gone after the round trip, as the
        // assertion on getExcludePaths shows.
        s.setExcludePaths("  gen" + S + "test  ");
        String dir = new File(tmp.getRoot(), "ws/.settings").getPath();
        // A successful save returns the File it wrote; the last test shows that save(null) returns
        // a String instead.
        Object saved = s.save(dir);
        assertTrue("saved: " + saved, saved instanceof File);

        UserSettings back = new UserSettings().restore(dir);
        assertFalse(back.isDifferent(s));
        assertFalse(back.isSnapOrProjOrRepoDifferent(s));
        assertEquals("gen" + S + "test", back.getExcludePaths());
        assertEquals(UserSettings.SEVERITY_IGNORE, back.getViolationsSeverity());
        assertTrue(back.isOnDemand());
        // the recent repository comes back as the URL of the folder
        assertEquals(1, back.getRecentRepositories().size());
        assertEquals(repo.toURI().toURL().toString(), back.getRecentRepositories().iterator().next());
        assertEquals(repo.toURI().toURL(), back.getRepositoryProxy().getLocation());
    }

    @Test
    public void changesAreToldApartFromConnectionChanges() {
        UserSettings a = new UserSettings();
        UserSettings b = new UserSettings();
        assertFalse(a.isDifferent(b));
        assertTrue(a.isDifferent(null));
        b.setSnapshot("v1");
        assertTrue(a.isDifferent(b));
        // Changing only the snapshot is expected to count as a general change but not as a
        // connection change; the project change below does count.
        assertFalse(a.isSnapOrProjOrRepoDifferent(b));
        b.setProject("other");
        assertTrue(a.isSnapOrProjOrRepoDifferent(b));
        UserSettings c = new UserSettings();
        c.setExcludePaths(null);
        // Clearing the exclude paths makes the settings differ from the defaults, so the default
        // paths are not null.
        assertTrue(a.isDifferent(c));
        assertFalse(a.isEnabled());
        c.setOnDemand(true);
        assertTrue("on demand counts as enabled", c.isEnabled());
    }

    @Test
    public void excludedEntriesAreDroppedFromTheClassPathOnlyWhenEnabled() throws Exception {
        UserSettings s = new UserSettings();
        String cp = "a.jar" + S + "lib\\test\\b.jar" + S + "out/classes";
        // With excludes disabled, the very same string object comes back.
        assertSame(cp, s.processExcludes(cp));
        s.setExcludesEnabled(true);
        // With excludes enabled and the default paths, the middle entry is dropped, and each kept
        // entry is followed by a separator, the last one included.
        assertEquals("a.jar" + S + "out/classes" + S, s.processExcludes(cp));
        assertNull(s.processExcludes(null));
        s.setExcludePaths("out" + S + "a.");
        // The two patterns remove a.jar and out/classes, leaving only the entry the default paths
        // had dropped.
        assertEquals("lib\\test\\b.jar" + S, s.processExcludes(cp));
        s.setExcludePaths("");
        // An empty exclude list returns the input untouched, as the same object.
        assertSame(cp, s.processExcludes(cp));
    }

    @Test
    public void aMissingOrUnnamedSettingsFolderIsRefused() throws Exception {
        for (String dir : new String[] {null, tmp.getRoot().getPath()}) {
            try {
                new UserSettings().restore(dir);
                fail("restored from " + dir);
            } catch (PluginException expected) {
            }
        }
        // Saving with no folder does not throw; it returns a String rather than a File.
        assertTrue(new UserSettings().save(null) instanceof String);
    }
}
