/*
 * Prints job progress to a print stream: the job's message text when it starts, a dot each time
 * the ticker reports a step, and the elapsed milliseconds when it ends. onJobStart must come
 * before any onJobTick, because the ticker exists only between start and end.
 */
package com.miretra.util.job;

import java.io.PrintStream;
import java.text.NumberFormat;

public class ConsoleJobListener implements JobListener {
    protected final PrintStream out;
    private Ticker ticker = null;
    /**
     * Set by beginMessage and read by endMessage, so the time printed is measured from the most
     * recent begin.
     */
    long startTime = 0;
    /**
     * Formats with the default locale's digit grouping; for example, 12345 ms prints as "12,345"
     * in an English locale.
     */
    private static final NumberFormat formatter = NumberFormat.getInstance();

    public ConsoleJobListener() {
        this(System.out);
    }

    public ConsoleJobListener(PrintStream printStream) {
        this.out = printStream;
    }

    public void beginMessage(Message message) {
        this.out.print(message.getText());
        this.startTime = System.currentTimeMillis();
    }

    public void endMessage(Message message) {
        long elapsed = System.currentTimeMillis() - this.startTime;
        this.out.print(" (");
        this.out.print(formatter.format(elapsed));
        this.out.println(" ms)");
    }

    public void onJobStart(Job job) {
        beginMessage(job);
        this.ticker = new Ticker(job, 10);
    }

    public void onJobEnd(Job job) {
        endMessage(job);
        this.ticker = null;
    }

    public void onJobTick(Job job) {
        if (this.ticker.tick()) {
            this.out.print(".");
        }
    }
}
