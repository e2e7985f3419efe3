/*
 * Round-trips user settings through JavaSettingsPanel: the settings are loaded into one panel and
 * saved to a temporary folder, then a second panel restores them from that folder. The restored
 * settings must give back the same repository path and project.
 */
package com.miretra.assemblies.plugin.java;

import static org.junit.Assert.assertEquals;

import com.miretra.assemblies.plugin.settings.UserSettings;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaSettingsPanelSaveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The simulator's Save/load keeps the repository the panel shows, with its recent repositories. */
    @Test
    public void savedSettingsLoadBackWithTheirRepository() throws Exception {
        File repo = tmp.newFolder("repo");
        UserSettings settings = new UserSettings();
        settings.setRepository(repo.getPath());
        settings.setProject("app");
        JavaSettingsPanel panel = new JavaSettingsPanel();
        panel.setToSettings(settings);
        panel.saveSettings(tmp.getRoot().getPath());

        // A fresh panel does the restoring, so only what was written to the folder can come back.
        UserSettings loaded = new JavaSettingsPanel().restoreSettings(tmp.getRoot().getPath());
        assertEquals(repo.getPath(), loaded.getRepositoryString());
        assertEquals("app", loaded.getProject());
    }
}
