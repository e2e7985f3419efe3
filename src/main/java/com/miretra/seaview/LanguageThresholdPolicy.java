package com.miretra.seaview;

import com.miretra.util.job.Job;
import com.miretra.util.job.ThresholdPolicy;

/** Memory throttling policy for model jobs: a collection is forced when heap use outruns job progress. */
public class LanguageThresholdPolicy implements ThresholdPolicy {

    private final LanguagePack languagePack;

    public LanguageThresholdPolicy(LanguagePack languagePack) {
        // Used only for the display name in the start message.
        this.languagePack = languagePack;
    }

    public double maxRatio() {
        // heap may grow up to half again faster than the job advances
        return 1.5d;
    }

    public int maxCount() {
        return 3;
    }

    public void onJobStart(Job job) {
        // The display name is a tag, e.g. "[Java] memory watch started".
        com.miretra.logging.HeadwayLogger.info("[" + languagePack.getDisplayName() + "] memory watch started");
    }
}
