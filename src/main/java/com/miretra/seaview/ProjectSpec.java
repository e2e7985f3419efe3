package com.miretra.seaview;

import com.miretra.assemblies.seaview.ProjectSettings;

import java.io.File;

/** The project a headless report is about, read from the project file given on the command line. */
public class ProjectSpec extends ModuleNode {

    public ProjectSpec(LanguagePack languagePack, File file) throws Exception {
        // The settings come from a separate ModuleNode that the factory loads from the same file;
        // only its settings are kept.
        super(languagePack, file, settingsOf(languagePack, file));
    }

    /**
     * Static because it has to run before the super constructor.
     */
    private static ProjectSettings settingsOf(LanguagePack languagePack, File file) throws Exception {
        return languagePack.getProjectFactory().load(file).getSettings();
    }
}
