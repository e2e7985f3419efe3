package com.miretra.assemblies.seaview.java;

import com.miretra.seaview.browser.ApplicationContext;

import java.io.File;
import java.util.List;

/** The wizard that generates a publish script from the builds found below a directory. */
public class SnapshotScriptWizard {

    /** What the wizard pages fill in: where the builds are, the project name and the builds found. */
    public abstract static class WizardData {
        /**
         * Public fields the wizard pages set; each is null until set.
         */
        public File rootDirectory;
        public String projectName;
        /** The builds to publish (Snapshot), oldest first. */
        public List snapshots;

        /** The browser the wizard runs in. */
        public abstract ApplicationContext getApplication();
    }
}
