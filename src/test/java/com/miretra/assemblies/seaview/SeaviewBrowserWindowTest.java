package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.seaview.browser.ProjectOpeningTest;
import com.miretra.util.job.JobContext;
import java.nio.file.Files;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The main window that S101Gui builds once its licence check has passed (needs a display). */
public class SeaviewBrowserWindowTest {

    /**
     * The glass pane is read on the event thread. The one-element array carries the answer out of
     * the lambda.
     */
    static boolean blocked(final JFrame frame) throws Exception {
        final boolean[] visible = new boolean[1];
        SwingUtilities.invokeAndWait(() -> visible[0] = frame.getGlassPane().isVisible());
        return visible[0];
    }

    /** A job of the window's job manager, such as a model or view load, blocks the window until it ends. */
    @Test
    public void theWindowIsBlockedWhileAJobRuns() throws Exception {
        final BrowserWindow window = ProjectOpeningTest.window(Files.createTempDirectory("main-window").toFile());
        final JFrame frame = window.getContext().getFrame();
        try {
            final boolean[] during = new boolean[1];
            // The assertions below rely on execute returning only after doJob has run, so
            // during[0] is already set.
            window.getContext().getJobManager().execute(new JobContext("load", true, false) {
                protected Object doJob() throws Exception {
                    return during[0] = blocked(frame);
                }
            });
            assertTrue(during[0]);
            assertFalse(blocked(frame));
        } finally {
            // Every window is disposed, including any the window opened, so later tests start
            // without them.
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }
}
