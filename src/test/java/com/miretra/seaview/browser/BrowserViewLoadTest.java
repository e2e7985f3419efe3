/*
 * Drives a real BrowserWindow with a project opened from a temporary home directory. The first
 * test starts a reload of the "arch" browser's view while one is already running. It checks that
 * the browser ends up showing the very view the project holds. The second test gives the browser a
 * view type whose build throws and checks that an error dialog is shown. Both tests wait for
 * background loading with waitForLoads and dispose of every window afterwards.
 */
package com.miretra.seaview.browser;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.BrowserWindow;
import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.foundation.model.BuildOptions;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.ProjectModel;
import com.miretra.util.job.JobContext;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** A browser's view while the project is loaded into it again before its first load ends (needs a display). */
public class BrowserViewLoadTest {

    /**
     * Polls the live threads until none named "ProjectLoadTask" is alive, for at most 240 rounds
     * of 250 ms (about a minute). It then flushes the Swing event queue.
     */
    static void waitForLoads() throws Exception {
        for (int i = 0; i < 240; i++) {
            boolean loading = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                loading |= t.isAlive() && "ProjectLoadTask".equals(t.getName());
            if (!loading) break;
            Thread.sleep(250);
        }
        // An empty invokeAndWait returns only after the events already queued on the event
        // dispatch thread have run, so UI updates posted by the finished loads are visible.
        SwingUtilities.invokeAndWait(() -> {});
    }

    /** As when the perspective changes while the model loads: the second load leaves the first one's view open. */
    @Test
    public void aProjectLoadedAgainWhileItsViewLoadsKeepsOneLiveView() throws Exception {
        File home = Files.createTempDirectory("view-load").toFile();
        final BrowserWindow window = ProjectOpeningTest.window(home);
        try {
            ProjectOpeningTest.open(window.getContext(), ProjectOpeningTest.jarProject(home));
            waitForLoads();
            final ProjectModel project = window.getContext().getCurrentModel();
            final Browser arch = ((XmlRegionalAction) window.getPerspective("arch")).getController();
            // Both projectLoaded calls run inside one event-thread task, so the second starts
            // before the first load can finish, after the project's cached view was dropped.
            SwingUtilities.invokeAndWait(() -> {
                project.removeView(arch.getViewType());
                arch.projectLoaded(project);
                arch.projectLoaded(project);
            });
            waitForLoads();
            ModelGraph view = arch.getHiView();
            assertNotNull(view);
            // The same object must be registered on the project and shown by the browser, so no
            // load left a different view behind.
            assertSame(project.getView(arch.getViewType()), view);
            assertNotNull(view.getRoot());
        } finally {
            // Disposing every window, dialogs included, keeps frames from one test out of the
            // next.
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }

    /** A view type whose build fails is shown to the user as an error, not taken for a cancelled load. */
    @Test
    public void aViewWhoseBuildFailsIsReportedAsAnError() throws Exception {
        File home = Files.createTempDirectory("view-load").toFile();
        final BrowserWindow window = ProjectOpeningTest.window(home);
        try {
            ProjectOpeningTest.open(window.getContext(), ProjectOpeningTest.jarProject(home));
            waitForLoads();
            final Browser arch = ((XmlRegionalAction) window.getPerspective("arch")).getController();
            // A view type whose model build always throws IllegalStateException, to force a
            // failure during view creation.
            final Metadata broken = new Metadata() {
                public String getName() { return "Broken"; }
                public char getSeparator() { return '.'; }
                public ModelGraph buildModel(XbSet data, JobContext job, BuildOptions options) {
                    throw new IllegalStateException("no view of this kind");
                }
            };
            final ProjectModel project = window.getContext().getCurrentModel();
            SwingUtilities.invokeAndWait(() -> {
                arch.setViewType(broken);
                arch.projectLoaded(project);
            });
            waitForLoads();
            // Concatenates the messages of option panes in showing windows; the assertion message
            // prints them if the expected text is absent.
            String shown = "";
            for (java.awt.Window w : java.awt.Window.getWindows())
                for (JOptionPane pane : OpenedWindow.find(w, JOptionPane.class))
                    if (w.isShowing()) shown += pane.getMessage();
            assertTrue("shown: " + shown, shown.startsWith("A critical error was encountered during view creation"));
        } finally {
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }
}
