package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;

/**
 * Tracks heap use while an old model is destroyed and reports how much memory that freed.
 */
public class BrowserModeListener {

    /**
     * The value -1 means no measurement is pending, and include() then reports nothing.
     */
    private long usedBefore = -1;
    private Object excluded;

    private static long usedMemory() {
        Runtime rt = Runtime.getRuntime();
        return rt.totalMemory() - rt.freeMemory();
    }

    /** Notes the memory in use before the given object is destroyed. */
    public void exclude(Object o) {
        excluded = o;
        usedBefore = usedMemory();
    }

    /** Reports the memory freed since {@link #exclude}. */
    public void include() {
        if (usedBefore < 0) return;
        // Collecting before measuring lets the figure reflect released objects; gc is only a
        // request, so freed may come out small or negative.
        System.gc();
        long freed = usedBefore - usedMemory();
        HeadwayLogger.info("[INFO] Releasing " + excluded + " freed " + (freed / 1024) + " KB");
        // Resetting lets the next exclude start a fresh measurement.
        usedBefore = -1;
        excluded = null;
    }
}
