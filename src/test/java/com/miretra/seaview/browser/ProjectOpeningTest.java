/*
 * Builds the main window directly from conf/app.xml, writes a project file for the JDOM jar, and
 * opens that project the way the open-project action does. The shared helpers window, jarProject
 * and open are reused by other tests. open hands the request to the event thread, then polls from
 * the test thread until a new model with loaded content appears. One test checks the active
 * perspective after loading. The other test uses a proxy project listener to run a nested job from
 * projectLoaded.
 */
package com.miretra.seaview.browser;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.BrowserWindow;
import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.util.ResourceUtil;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.prefs.PreferencesFile;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobContext;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import org.junit.Test;

/**
 * Opens a project in the main window built from conf/app.xml as S101Gui builds it once its licence
 * check has passed (needs a display; CI runs under xvfb).
 */
public class ProjectOpeningTest {

    /** A project file analysing the JDOM jar on the test class path (packages with cycles). */
    public static File jarProject(File dir) throws Exception {
        // The jar is found through the code source of a JDOM class, so the project analyses
        // whichever copy is on the test class path.
        File jar = new File(org.jdom.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File hsp = new File(dir, "jdom.hsp");
        // The project XML puts the jar's absolute path into one lib classpath entry, and the file
        // is written as UTF-8 bytes.
        Files.write(hsp.toPath(), ("<settings language=\"java\" flavor=\"j2se\">"
                + "<property name=\"project-type\" value=\"classpath\"/><property name=\"detail-mode\" value=\"true\"/>"
                + "<classpath><classpathentry kind=\"lib\" path=\"" + jar.getAbsolutePath() + "\"/></classpath></settings>").getBytes("UTF-8"));
        return hsp;
    }

    /** The main window as S101Gui makes it, without its licence check. */
    public static BrowserWindow window(final File home) throws Exception {
        final BrowserWindow[] window = new BrowserWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The trailing {} makes an anonymous subclass of SeaviewDefaults, and the empty
                // argument array stands for a command line with no options.
                SeaviewDefaults app = new SeaviewDefaults(new CommandLineArgs(new String[0])) {};
                // Preferences are read from test.ini in the temporary home, so each test starts
                // from its own settings. RecentProjectsTest later reads this same file back.
                app.setPreferences(new PreferencesFile(new File(home, "test.ini")).load());
                app.setIconLoader(new IconLoader(ResourceUtil.getResource("/images/")), true);
                window[0] = new BrowserWindow(app.parseXml("conf/app.xml", "application configuration data").getRootElement(), app, false);
                window[0].initialize(null);
            } catch (Exception e) {
                // A Runnable cannot throw checked exceptions, so they are wrapped here;
                // invokeAndWait then rethrows the failure to the calling thread.
                throw new RuntimeException(e);
            }
        });
        return window[0];
    }

    /** Opens the project as the open-project action does and waits until its model is loaded. */
    public static void open(final ApplicationContext context, final File project) throws Exception {
        // The model that is current before opening is remembered, so the wait below can tell when
        // a different one has replaced it.
        final Object before = context.getCurrentModel();
        // invokeLater rather than invokeAndWait leaves the test thread free to poll while the
        // event thread loads.
        SwingUtilities.invokeLater(() -> context.openProjectFile(project));
        // The loop waits at most 240 × 250 ms = 60 s. It ends early only when the current model is
        // a different object and its getModel() is non-null. On timeout it just returns, and the
        // caller's assertions fail.
        for (int i = 0; i < 240 && (context.getCurrentModel() == before || context.getCurrentModel().getModel() == null); i++)
            Thread.sleep(250);
        // An empty task run with invokeAndWait returns only after the event thread has handled
        // everything queued before it.
        SwingUtilities.invokeAndWait(() -> {});
    }

    @Test
    public void openingAProjectSwitchesToTheCompositionPerspective() throws Exception {
        File home = Files.createTempDirectory("project-opening").toFile();
        BrowserWindow window = window(home);
        try {
            // Before anything is opened, the composition perspective must not already be the
            // active one; otherwise the final check would prove nothing.
            assertNotSame(window.getPerspective("g-composition"), window.getPerspectives().getActive());
            open(window.getContext(), jarProject(home));
            assertNotNull(window.getContext().getCurrentModel().getModel());
            assertSame(window.getPerspective("g-composition"), window.getPerspectives().getActive());
        } finally {
            // Every AWT window is disposed, not just the main one, so dialogs and popups from this
            // test do not leak into the next.
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }

    /** A job that another job ran while the project loaded keeps its nested counted jobs apart. */
    @Test
    public void jobsRunWhileAProjectLoadsAreNotThrottledAsTheLoad() throws Exception {
        File home = Files.createTempDirectory("project-opening").toFile();
        final BrowserWindow window = window(home);
        final Exception[] failure = new Exception[1];
        final boolean[] ran = new boolean[1];
        // The proxy answers null to every listener method. Only projectLoaded starts the nested
        // job.
        window.getContext().addProjectListener((ProjectListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ProjectListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("projectLoaded")) {
                        try {
                            // The job runs through the context's job manager while the project
                            // load is still being reported. An exception thrown by execute is kept
                            // in failure for the test thread to assert on.
                            window.getContext().getJobManager().execute(new JobContext("nested", false, false) {
                                protected Object doJob() {
                                    // inner is begun and ended while outer is still open, and then
                                    // outer is advanced and ended. This keeps the two counted jobs
                                    // nested.
                                    Job outer = new Job(this, "outer", 2), inner = new Job(this, "inner", 1);
                                    beginJob(outer);
                                    beginJob(inner);
                                    endJob(inner);
                                    advanceJob(outer, true);
                                    endJob(outer);
                                    // The assignment both sets the flag the test thread polls and
                                    // gives doJob its boxed true result.
                                    return ran[0] = true;
                                }
                            });
                        } catch (Exception e) {
                            failure[0] = e;
                        }
                    }
                    return null;
                }));
        try {
            open(window.getContext(), jarProject(home));
            // The wait for the nested job is at most 40 × 250 ms = 10 s, and it stops early on
            // success or on a recorded failure.
            for (int i = 0; i < 40 && !ran[0] && failure[0] == null; i++)
                Thread.sleep(250);
            assertNull(failure[0]);
            assertTrue(ran[0]);
        } finally {
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }
}
