/*
 * Runs a shared main window, built like the one in MainWindowTest, against small projects compiled
 * on the fly. openProject writes the given sources to a temporary folder, compiles them with the
 * system Java compiler, writes a classpath project file and opens it through the context, then
 * waits for a new model graph. The Notables windowlet is found as the selection listener of a
 * table, and its seekers are read through reflection and run against that graph. Other tests click
 * Help menu items and a help button and read the dialog each one shows. Every test shares the one
 * window, so the opened project changes from test to test.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.items.DerivationItem;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.windowlets.composition.NotablesWindowlet;
import com.miretra.util.ResourceUtil;
import com.miretra.util.prefs.PreferencesFile;
import com.miretra.widgets.actions.RadioItemGroup;
import com.miretra.widgets.icons.IconLoader;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.help.JHelpContentViewer;
import javax.swing.AbstractButton;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.tools.ToolProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as S101Gui builds it once its licence check has passed, with a project of a few
 * classes in two packages in a cycle: the Notables frame's seekers and the help (needs a display).
 */
public class NotablesAndHelpTest {

    static String home;
    static BrowserWindowTest.Defaults app;
    static BrowserWindow window;

    /**
     * Packages a and b use each other, for example A uses b.B and B returns a.A, forming a cycle.
     * The classes form the chain Base, Mid, Leaf, Deep, with Leaf2 also extending Mid. Nothing
     * refers to Deep or Leaf2, and the test expects exactly these two as unused.
     */
    static final String[][] SOURCES = {
        {"a/A", "package a; public class A { public b.B b; public int f() { return new b.B().g(); } }"},
        {"a/Base", "package a; public class Base { public b.B b() { return new b.B(); } }"},
        {"a/Mid", "package a; public class Mid extends Base { int m() { return b().g(); } }"},
        {"b/B", "package b; public class B { public int g() { return 1; } public a.A a() { return new a.A(); } }"},
        {"b/Leaf", "package b; public class Leaf extends a.Mid { }"},
        {"b/Leaf2", "package b; public class Leaf2 extends a.Mid { }"},
        {"b/Deep", "package b; public class Deep extends Leaf { a.A a; }"},
    };

    @BeforeClass
    public static void build() throws Exception {
        home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("notables").toString());
        SwingUtilities.invokeAndWait(() -> {
            try {
                app = new BrowserWindowTest.Defaults();
                app.setPreferences(new PreferencesFile(new File(System.getProperty("user.home"), "test.ini")).load());
                app.setIconLoader(new IconLoader(ResourceUtil.getResource("/images/")), true);
                window = new BrowserWindow(app.parseXml("conf/app.xml", "application configuration data").getRootElement(), app, false);
                window.initialize(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @AfterClass
    public static void dispose() {
        System.setProperty("user.home", home);
        for (Window w : Window.getWindows()) w.dispose();
    }

    /** Compiles the sources to a class folder of a project and opens the project as File > Open does. */
    static ModelGraph openProject(String[][] sources) throws Exception {
        // Each call gets a new folder, so projects from different tests never share files.
        Path dir = Files.createTempDirectory("project");
        List<String> args = new ArrayList<String>();
        args.add("-d");
        args.add(dir.resolve("classes").toString());
        for (String[] s : sources) {
            // The first entry is a path without its extension, so "a/A" becomes src/a/A.java.
            Path src = dir.resolve("src/" + s[0] + ".java");
            Files.createDirectories(src.getParent());
            Files.write(src, s[1].getBytes("UTF-8"));
            args.add(src.toString());
        }
        // The null streams make the compiler use the standard input and output streams; 0 means
        // every source compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        // The project file points its classpath at the compiled classes folder and turns detail
        // mode on, which the unused-items test relies on.
        Files.write(dir.resolve("p.hsp"), ("<settings language=\"java\" flavor=\"j2se\"><property name=\"project-type\" value=\"classpath\"/>"
                + "<property name=\"detail-mode\" value=\"true\"/><classpath><classpathentry kind=\"lib\" path=\"classes\"/></classpath></settings>").getBytes("UTF-8"));
        final ApplicationContext context = window.getContext();
        // The previous graph is remembered so the wait below ends only when a different graph
        // appears; otherwise a project left open by an earlier test would end the wait at once.
        final ModelGraph before = context.getCurrentModel() == null ? null : context.getModelGraph();
        SwingUtilities.invokeLater(() -> context.openProjectFile(dir.resolve("p.hsp").toFile()));
        // Polls at most 120 times at 250 ms, about thirty seconds.
        for (int i = 0; i < 120 && (context.getCurrentModel() == null || context.getModelGraph() == null || context.getModelGraph() == before); i++)
            Thread.sleep(250);
        return context.getModelGraph();
    }

    /**
     * The windowlet registers itself as a list-selection listener on its table, so the first table
     * whose listeners include one gives it; the result is null if no table has one.
     */
    static NotablesWindowlet notables() {
        List<JTable> tables = new ArrayList<JTable>();
        MainWindowTest.find(app.getFrame(), JTable.class, tables);
        for (JTable t : tables)
            for (ListSelectionListener l : ((DefaultListSelectionModel) t.getSelectionModel()).getListSelectionListeners())
                if (l instanceof NotablesWindowlet) return (NotablesWindowlet) l;
        return null;
    }

    /**
     * Reads the windowlet's private seekers group by reflection and returns the seeker with the
     * given name, or null if none has it.
     */
    static Seeker seeker(String name) throws Exception {
        Field f = NotablesWindowlet.class.getDeclaredField("seekers");
        f.setAccessible(true);
        RadioItemGroup group = (RadioItemGroup) f.get(notables());
        for (int s = 0; s < group.getItemCount(); s++)
            if (name.equals(((Seeker) group.getItem(s)).getName())) return (Seeker) group.getItem(s);
        return null;
    }

    /** In detail mode a class used only through its members (here a static method) is not listed as unused. */
    @Test
    public void unusedItemsCountTheUsesOfMembers() throws Exception {
        // A calls only the static method S.n, and nothing refers to A, so A must be the single
        // unused item while S counts as used through its member.
        ModelGraph model = openProject(new String[][] {
            {"a/A", "package a; public class A { int f() { return b.S.n(); } }"},
            {"b/S", "package b; public class S { public static int n() { return 1; } }"}});
        Seeker unused = seeker("Unused items");
        // The seeker is refreshed before it is given the graph, the same order the other seeker
        // test uses.
        unused.refresh();
        unused.setSnapshot(model);
        assertEquals(1, unused.getTable().getRows().size());
        assertEquals("a.A", String.valueOf(unused.getTable().getRows().get(0)));
    }

    /** Each seeker of the Notables frame lists, by name, the items of the project that it sets out to find. */
    @Test
    public void notablesSeekersListTheItemsTheySeek() throws Exception {
        ModelGraph model = openProject(SOURCES);
        assertNotNull(model);
        Field f = NotablesWindowlet.class.getDeclaredField("seekers");
        f.setAccessible(true);
        RadioItemGroup group = (RadioItemGroup) f.get(notables());
        Map<String, List<String>> found = new HashMap<String, List<String>>();
        for (int s = 0; s < group.getItemCount(); s++) {
            Seeker seeker = (Seeker) group.getItem(s);
            seeker.refresh();
            seeker.setSnapshot(model);
            List<String> names = new ArrayList<String>();
            for (Object row : seeker.getTable().getRows()) {
                // A row is reduced to a node when it is a DerivationItem or a HiNode. Other rows
                // are kept as their text, and the root node is named "root".
                HiNode node = row instanceof DerivationItem ? ((DerivationItem) row).node : row instanceof HiNode ? (HiNode) row : null;
                names.add(node == null ? String.valueOf(row) : node.isRoot() ? "root" : node.getName(false));
            }
            found.put(seeker.getName(), names);
        }
        // packages are searched below the root, and the root sorts among them
        assertTrue(found.toString(), found.get("Fattest items").containsAll(java.util.Arrays.asList("root", "a", "b")));
        assertEquals(found.toString(), "[root]", found.get("Most tangled items").toString());
        assertEquals(found.toString(), "Mid", found.get("Biggest hubs").get(0));
        assertEquals(found.toString(), 5, found.get("Biggest hubs").size());
        assertEquals(found.toString(), "[Base, Mid]", found.get("Deepest class hierarchies").toString());
        List<String> unused = found.get("Unused items");
        java.util.Collections.sort(unused);
        assertEquals(found.toString(), "[Deep, Leaf2]", unused.toString());
    }

    /** The page the Context Help dialog of the main window shows, or null when none is showing. */
    static String contextHelpPage() {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog && "Context Help".equals(((JDialog) w).getTitle())) {
                List<JHelpContentViewer> viewers = new ArrayList<JHelpContentViewer>();
                MainWindowTest.find(w, JHelpContentViewer.class, viewers);
                return String.valueOf(viewers.get(0).getCurrentURL());
            }
        return null;
    }

    /** Where the desktop cannot browse (xvfb), Help > Context help shows the selected view's page in the help dialog. */
    @Test
    public void contextHelpShowsThePageOfTheSelectedView() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            window.getContext().getSelectionHandler().setSelection(notables());
            // The last menu of the bar is taken to be Help.
            JMenu help = app.getFrame().getJMenuBar().getMenu(app.getFrame().getJMenuBar().getMenuCount() - 1);
            for (int i = 0; i < help.getItemCount(); i++)
                if (help.getItem(i) != null && "Context help".equals(help.getItem(i).getText())) help.getItem(i).doClick();
        });
        // The anchor "notables" matches the Notables view that was made the selection.
        SwingUtilities.invokeAndWait(() -> assertTrue(contextHelpPage(), String.valueOf(contextHelpPage()).endsWith("help/Default_CSH.htm#notables")));
    }

    /** Where the desktop cannot browse (xvfb), Help > Demo projects shows its web address rather than running it as a program. */
    @Test
    public void demoProjectsOpensItsAddress() throws Exception {
        SwingUtilities.invokeLater(() -> {
            JMenu help = app.getFrame().getJMenuBar().getMenu(app.getFrame().getJMenuBar().getMenuCount() - 1);
            for (int i = 0; i < help.getItemCount(); i++)
                if (help.getItem(i) != null && "Demo projects".equals(help.getItem(i).getText())) help.getItem(i).doClick();
        });
        JDialog shown = null;
        // Polls up to 40 times, sleeping 250 ms after each scan of the windows. Either title is
        // accepted, so an unexpected "Command failed" dialog is caught by the title assert below
        // instead of as a missing dialog.
        for (int i = 0; i < 40 && shown == null; i++, Thread.sleep(250))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && List.of("Open link", "Command failed").contains(((JDialog) w).getTitle())) shown = (JDialog) w;
        List<javax.swing.JOptionPane> panes = new ArrayList<javax.swing.JOptionPane>();
        MainWindowTest.find(shown, javax.swing.JOptionPane.class, panes);
        final JDialog dialog = shown;
        // The dialog is disposed before the asserts, so it closes whatever they find.
        SwingUtilities.invokeAndWait(dialog::dispose);
        assertEquals("Open link", dialog.getTitle());
        assertTrue(String.valueOf(panes.get(0).getMessage()), String.valueOf(panes.get(0).getMessage()).contains("http"));
    }

    /** The help button of the XS Configuration frame shows that frame's page. */
    @Test
    public void xsConfigurationHelpButtonShowsItsPage() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            List<AbstractButton> buttons = new ArrayList<AbstractButton>();
            MainWindowTest.find(app.getFrame(), AbstractButton.class, buttons);
            for (AbstractButton b : buttons)
                if ("What is XS and how is it measured?".equals(b.getToolTipText())) b.doClick();
        });
        SwingUtilities.invokeAndWait(() -> assertTrue(contextHelpPage(), String.valueOf(contextHelpPage()).endsWith("help/Default_CSH.htm#xs-configuration")));
    }
}
