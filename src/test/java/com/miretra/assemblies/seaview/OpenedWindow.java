/*
 * Builds a throwaway Java project on disk, opens the main window on it and offers helpers to drive
 * that window from a test thread. The constructor compiles seven small classes, writes a project
 * file beside them, builds the window on the event thread, then posts the project open and polls
 * until a model is loaded. `selectTab` and `settle` wait for background work to reach the event
 * thread, and `find` walks component trees. `user.home` points at the temporary folder from
 * construction until `close`, which restores it and disposes every window.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.util.ResourceUtil;
import com.miretra.util.prefs.PreferencesFile;
import com.miretra.widgets.icons.IconLoader;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

/**
 * Test helper: the main window as S101Gui builds it once its licence check has passed, with a
 * project of seven classes in four packages (a -> b -> c -> a is a package cycle) opened in it.
 */
public class OpenedWindow {

    public final BrowserWindow window;
    public final ApplicationContext context;
    public final JTabbedPane tabs;
    private final SeaviewDefaults app;
    /**
     * Field initializers run before the constructor body, so this captures the real home folder
     * before the constructor replaces it; `close` puts it back.
     */
    private final String home = System.getProperty("user.home");

    public OpenedWindow() throws Exception {
        File dir = Files.createTempDirectory("opened-window").toFile();
        // Redirecting the home folder makes the preferences file read at the `test.ini` step come
        // from the empty temporary folder, not the user's own.
        System.setProperty("user.home", dir.getPath());
        // Package a uses b, b uses c, and `C1` uses `a.A2`, which closes the cycle; d is only used
        // and uses nothing.
        String[][] classes = {
            {"a", "A1", "public b.B1 b; public int f() { return new b.B2().g(); }"},
            {"a", "A2", "public c.C1 c = new c.C1();"},
            {"b", "B1", "public c.C1 c;"},
            {"b", "B2", "public int g() { return new c.C2().h(); }"},
            {"c", "C1", "public a.A2 back; public d.D1 d;"},
            {"c", "C2", "public int h() { return new d.D1().hashCode(); }"},
            {"d", "D1", "public String s;"}};
        // The arguments start with the output folder, and each generated source path is appended
        // after it.
        List<String> args = new ArrayList<String>(List.of("-d", new File(dir, "classes").getPath()));
        for (String[] c : classes) {
            File src = new File(dir, "src/" + c[0] + "/" + c[1] + ".java");
            src.getParentFile().mkdirs();
            Files.writeString(src.toPath(), "package " + c[0] + "; public class " + c[1] + " { " + c[2] + " }");
            args.add(src.getPath());
        }
        // Null streams make the compiler use the standard streams; any result other than 0 stops
        // the setup before a window is built.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0)
            throw new IllegalStateException("the test project does not compile");
        final File project = new File(dir, "project.hsp");
        // The classpath entry "classes" is the same folder the compiler wrote into, and detail
        // mode is on, so later tests can switch to normal granularity and see fewer nodes.
        Files.writeString(project.toPath(), "<settings language=\"java\" flavor=\"j2se\"><property name=\"project-type\" value=\"classpath\"/>"
                + "<property name=\"detail-mode\" value=\"true\"/><classpath><classpathentry kind=\"lib\" path=\"classes\"/></classpath></settings>");
        // The lambda cannot assign to the constructor's locals, so it hands the built objects out
        // through this array.
        final Object[] made = new Object[2];
        // `invokeAndWait` builds the whole window on the event thread and returns only once it is
        // visible; a checked exception inside is rethrown unchecked.
        SwingUtilities.invokeAndWait(() -> {
            try {
                BrowserWindowTest.Defaults d = new BrowserWindowTest.Defaults();
                d.setPreferences(new PreferencesFile(new File(System.getProperty("user.home"), "test.ini")).load());
                d.setIconLoader(new IconLoader(ResourceUtil.getResource("/images/")), true);
                BrowserWindow w = new BrowserWindow(d.parseXml("conf/app.xml", "application configuration data").getRootElement(), d, false);
                w.initialize(null);
                d.getFrame().setVisible(true);
                made[0] = d;
                made[1] = w;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        app = (SeaviewDefaults) made[0];
        window = (BrowserWindow) made[1];
        context = window.getContext();
        tabs = ((TabGroup) window.getChild(0)).perspectiveTabs.tabs;
        // The open is posted without waiting, so the loop below polls up to 240 × 250 ms (60 s)
        // for a model and its content; after a timeout it carries on without failing.
        SwingUtilities.invokeLater(() -> context.openProjectFile(project));
        for (int i = 0; i < 240 && (context.getCurrentModel() == null || context.getCurrentModel().getModel() == null); i++)
            Thread.sleep(250);
    }

    public JFrame getFrame() {
        return app.getFrame();
    }

    /** Picks the tab as the user does and lets its view load. */
    public void selectTab(final int index) throws Exception {
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(index));
        // Up to 60 s is allowed for the selected tab to create its view before the final settle.
        for (int i = 0; i < 240 && context.getMainView().getHiView() == null; i++) Thread.sleep(250);
        settle();
    }

    /** Waits until the jobs started so far have posted their results to the event thread. */
    public void settle() throws Exception {
        // Each round sleeps 500 ms and then runs an empty task, which returns only after every
        // event queued before it has run, so at least 1.5 s pass in all.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /** The components of the type under the given one, in order. */
    public static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(c, type, found);
        return found;
    }

    /**
     * Depth-first walk in which a parent is added before its children, so the list order follows
     * the component tree.
     */
    private static <T> void collect(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) collect(child, type, found);
    }

    public void close() {
        System.setProperty("user.home", home);
        for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    }
}
