/*
 * Checks that an opened project is saved in the recent-projects list. It builds the main window
 * with ProjectOpeningTest's helpers and loads the JDOM project through the project factory. It
 * reports the project as opened and saves the preferences, then reads test.ini back from the
 * temporary home.
 */
package com.miretra.seaview.browser;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.BrowserWindow;
import com.miretra.seaview.ModuleNode;
import java.io.File;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The main window lists an opened project among the recent projects and saves the list with the settings (needs a display). */
public class RecentProjectsTest {

    @Test
    public void openedProjectIsSavedAmongTheRecentProjects() throws Exception {
        final File home = Files.createTempDirectory("recent-projects").toFile();
        final BrowserWindow window = ProjectOpeningTest.window(home);
        try {
            final ApplicationContext context = window.getContext();
            final File project = ProjectOpeningTest.jarProject(home);
            // Loading, reporting the project as opened and saving all happen on the event thread
            // in this order, so the file is written after the project has been recorded.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ModuleNode model = context.getContext().getSettings().getProjectFactory().load(project);
                    context.getUnsavedChecker().projectOpened(model);
                    context.getPreferences().save();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            String saved = new String(Files.readAllBytes(new File(home, "test.ini").toPath()), "UTF-8");
            // The expected text is the section header directly followed by entry 1 with the
            // project's file URI, so the project must be the first entry. The saved text is passed
            // as the failure message.
            assertTrue(saved, saved.contains("[recent-projects]\n1=" + project.toURI()));
        } finally {
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }
}
