/*
 * Hooks a console job listener, writing into a byte buffer, to a basic job context, fires message
 * and job events, and matches the printed text. Line separators are turned into \n so one pattern
 * works on any platform.
 */
package com.miretra.util.job;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ConsoleJobListenerTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final JobContext context = new BasicJobContext("ctx", false, false);

    {
        context.addListener(new ConsoleJobListener(new PrintStream(bytes, true)));
    }

    private void assertPrinted(String regex) {
        String out = bytes.toString().replace(System.lineSeparator(), "\n");
        assertTrue(out, out.matches(regex));
    }

    @Test
    public void printsTheMessageThenItsElapsedTime() {
        Message message = new Message(context, "Loading");
        context.beginMessage(message);
        context.endMessage(message);
        // The time pattern accepts digit grouping by commas, dots, spaces or non-breaking spaces,
        // whichever the locale uses.
        assertPrinted("Loading \\(\\d[\\d,.\u00a0 ]* ms\\)\n");
    }

    @Test
    public void printsADotEveryTenthNotifiedTick() {
        Job job = new Job(context, "Scan", 100);
        context.beginJob(job);
        for (int i = 0; i < 25; i++) {
            context.advanceJob(job, true);
        }
        for (int i = 0; i < 10; i++) {
            context.advanceJob(job, false);
        }
        context.endJob(job);
        // 25 notified ticks print two dots, at 10 and 20; the ten ticks that are not notified
        // print none.
        assertPrinted("Scan\\.\\. \\(\\d[\\d,.\u00a0 ]* ms\\)\n");
    }
}
