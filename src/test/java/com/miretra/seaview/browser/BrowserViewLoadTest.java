package com.miretra.seaview.browser;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.BrowserWindow;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.ProjectModel;
import java.io.File;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** A browser's view while the project is loaded into it again before its first load ends (needs a display). */
public class BrowserViewLoadTest {

    static void waitForLoads() throws Exception {
        // The loop polls for up to 240 × 250 ms = 60 s until no thread named "ProjectLoadTask" is
        // alive; a timeout falls through to the assertions.
        for (int i = 0; i < 240; i++) {
            boolean loading = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                loading |= t.isAlive() && "ProjectLoadTask".equals(t.getName());
            if (!loading) break;
            Thread.sleep(250);
        }
        // An empty task on the event thread waits until the events queued before it have run.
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
            SwingUtilities.invokeAndWait(() -> {
                // Removing the project's view makes projectLoaded build a new one; the second call
                // starts another load before the first has ended.
                project.removeView(arch.getViewType());
                arch.projectLoaded(project);
                arch.projectLoaded(project);
            });
            waitForLoads();
            ModelGraph view = arch.getHiView();
            assertNotNull(view);
            // The browser must show the very view the project holds, not one left over from the
            // first load.
            assertSame(project.getView(arch.getViewType()), view);
            assertNotNull(view.getRoot());
        } finally {
            // Every window is disposed so the next test does not start with windows left over from
            // this one.
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }
}
