/*
 * Tests that JobRunner tells each observer, in the order they were added, that a job is starting,
 * then runs the job body, passes messages from the job to listeners, and finally tells each
 * observer whether the job succeeded. The observers and the listener all append to one shared
 * events list, and each test compares the whole list as a string. The runner's currentJob is set
 * while the body runs and is null again afterwards. This holds when the job returns and also when
 * it throws.
 */
package com.miretra.util.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JobRunnerTest {

    private final List<String> events = new ArrayList<String>();
    private final JobRunner runner = new JobRunner(true) {
    };

    /**
     * Each event is prefixed with the observer's name, so the list shows the order in which the
     * two observers were called.
     */
    private class Recorder implements JobObserver {
        final String name;

        Recorder(String name) {
            this.name = name;
        }

        public void jobStarting(JobContext job) {
            events.add(name + " starting " + job);
        }

        public void jobFinished(JobContext job, boolean success) {
            events.add(name + " finished " + success);
        }
    }

    @Test
    public void observersAreToldInOrderAndListenersHearTheJob() throws Exception {
        runner.addObserver(new Recorder("o1"));
        runner.addObserver(new Recorder("o2"));
        runner.addListener(new JobListener() {
            public void beginMessage(Message message) {
                events.add("message " + message);
            }
        });
        // The job's string form is its first constructor argument, which is why "scan" appears in
        // the recorded events.
        JobContext job = new BasicJobContext("scan", true, false) {
            protected Object runJob() {
                // Records currentJob from inside the body, showing that the runner sets it before
                // it calls runJob.
                events.add("running, current is " + runner.currentJob);
                beginMessage(new Message(this, "reading"));
                return "done";
            }
        };
        assertEquals("done", runner.runJob(job));
        // Expected order: both starts, then the body, then the message, then both finishes with
        // success true.
        assertEquals("[o1 starting scan, o2 starting scan, running, current is scan, message reading,"
                + " o1 finished true, o2 finished true]", events.toString());
        assertNull(runner.currentJob);
    }

    @Test
    public void aFailingJobIsReportedAsFailedThenRethrown() {
        runner.addObserver(new Recorder("o"));
        final IOException failure = new IOException("disk gone");
        JobContext job = new BasicJobContext("load", false, true) {
            protected Object runJob() throws IOException {
                throw failure;
            }
        };
        // The caught exception must be the same instance the job threw, not a wrapper. The
        // observer still gets "finished false" before the exception leaves runJob.
        try {
            runner.runJob(job);
            fail("failure swallowed");
        } catch (Exception e) {
            assertSame(failure, e);
        }
        assertEquals("[o starting load, o finished false]", events.toString());
        assertNull(runner.currentJob);
    }
}
