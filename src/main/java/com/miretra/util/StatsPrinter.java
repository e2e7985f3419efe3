package com.miretra.util;

import java.io.PrintStream;

/** Prints heap use and the time since start, for benchmarks. */
public class StatsPrinter {
    private final PrintStream out;
    private final boolean collectFirst;
    private long start;

    /** With collectFirst, garbage is collected before each figure so it shows live data only. */
    public StatsPrinter(PrintStream out, boolean collectFirst) {
        this.out = out;
        this.collectFirst = collectFirst;
    }

    public void start() {
        this.start = System.currentTimeMillis();
    }

    public void print(String title) {
        if (this.collectFirst) {
            // This only asks the JVM to collect, so the figure may still include some garbage.
            System.gc();
        }
        Runtime rt = Runtime.getRuntime();
        // Heap in use, in whole megabytes rounded down: 5,500,000 bytes shows as 5 MB.
        long used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
        this.out.println(title + ": " + used + " MB used of " + rt.totalMemory() / (1024 * 1024) + " MB, "
                + (System.currentTimeMillis() - this.start) + " ms since start");
    }
}
