/*
 * Times consecutive steps: start sets the reference time, and each log prints the milliseconds
 * since the previous log or start, then moves the reference to now.
 */
package com.miretra.util;

import java.io.PrintStream;

/** Prints how long each step took, and optionally the heap in use after it. */
public class StepTimer {
    private final PrintStream out;
    private final boolean showMemory;
    private long last;

    public StepTimer(PrintStream out, boolean showMemory) {
        this.out = out;
        this.showMemory = showMemory;
    }

    public void start() {
        this.last = System.currentTimeMillis();
    }

    public void log(String step) {
        long now = System.currentTimeMillis();
        StringBuilder b = new StringBuilder(step).append(": ").append(now - this.last).append(" ms");
        if (this.showMemory) {
            Runtime rt = Runtime.getRuntime();
            // Used heap is total minus free, truncated to whole megabytes, so 1.9 MB prints as 1.
            b.append(", ").append((rt.totalMemory() - rt.freeMemory()) / (1024 * 1024)).append(" MB used");
        }
        this.out.println(b);
        this.last = now;
    }
}
