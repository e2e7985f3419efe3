package com.miretra.seaview;

import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.bean.WaitableModelBean;
import com.miretra.util.job.DefaultJobContext;
import com.miretra.util.job.JobContext;

/** Something that can load a model and has project settings. */
public abstract class ModelProvider extends WaitableModelBean {

    protected ModelProvider(boolean readOnly) {
        super(readOnly);
    }

    /**
     * Starts clean; setters that change settings or the link set it, and a successful save clears
     * it.
     */
    private boolean dirty = false;

    /** Whether there are changes not yet saved or published. */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    protected abstract XbSet loadModel(JobContext activity) throws Exception;

    public abstract ProjectSettings getSettings() throws Exception;

    /** Loads a fresh copy of the model. */
    public class Loader {
        public Object load() throws Exception {
            // Each call builds a new job context and reloads, so two calls never share a model.
            return loadModel(new DefaultJobContext("Load model", true, true));
        }
    }
}
