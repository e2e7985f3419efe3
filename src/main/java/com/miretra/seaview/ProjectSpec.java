package com.miretra.seaview;

import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.JobContext;

import java.io.File;

/** The project a headless report is about, given as a project file. */
public class ProjectSpec extends ModelProvider {

    private final File file;
    private final ModuleNode module;

    public ProjectSpec(LanguagePack languagePack, File file) throws Exception {
        super(true);
        this.file = file;
        this.module = languagePack.getProjectFactory().load(file);
    }

    @Override
    protected XbSet loadModel(JobContext activity) throws Exception {
        return module.loadModel(activity);
    }

    @Override
    public ProjectSettings getSettings() {
        return module.getSettings();
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
