package com.miretra.tools.build;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.wizard.RepositoryWizardContext;

/** Lets the repository wizard pages run inside the build tool, with the installed language pack. */
public class BuildWizardSupport implements RepositoryWizardContext.Support {

    private LanguagePack platform;

    /**
     * Loaded on the first call and then kept, so later calls return the same language pack.
     */
    public LanguagePack getPlatform() {
        if (platform == null)
            platform = SeaviewDefaults.loadLanguagePack();
        return platform;
    }

    /**
     * Always true: the build tool runs the wizard pages as a client.
     */
    public boolean isClient() {
        return true;
    }
}
