/*
 * Builds the main browser window on the Swing event thread from the parsed conf/app.xml and checks
 * what it shows. Preferences live in a temporary user home that is restored afterwards. One test
 * opens an example project, polls until its model is loaded, selects the second tab and polls that
 * tab's trees until a package row appears. The other test checks the window against the
 * configuration: the tab titles, each tab's first perspective, the frame titles shown on its page
 * and the windowlet classes its controller made, and then a perspective switch. The helpers labels
 * and trees walk the component tree depth-first.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.seaview.browser.XmlRegionalAction;
import com.miretra.util.ResourceUtil;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.prefs.PreferencesFile;
import com.miretra.widgets.icons.IconLoader;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.junit.Test;

/**
 * Builds the main window from conf/app.xml the way S101Gui does once its licence check has passed
 * (needs a display; CI runs under xvfb).
 */
public class BrowserWindowTest {

    /** The program's defaults as S101Gui sets them up, without its licence check. */
    static class Defaults extends SeaviewDefaults {
        /**
         * An empty argument array gives the defaults with no command-line options set.
         */
        Defaults() {
            super(new CommandLineArgs(new String[0]));
        }
    }

    /**
     * Adds the text of c, if it is a JLabel, and of every JLabel below it; a JLabel is also a
     * Container, so its own children are walked too. Equal texts collapse into one entry, and a
     * null text is stored as null.
     */
    static void labels(Component c, Set<String> into) {
        if (c instanceof JLabel) into.add(((JLabel) c).getText());
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) labels(child, into);
    }

    /**
     * Same depth-first walk as labels, collecting each JTree in the order met, including c itself
     * and any tree nested inside another.
     */
    static void trees(Component c, List<JTree> into) {
        if (c instanceof JTree) into.add((JTree) c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) trees(child, into);
    }

    /** Opens examples/seaview.java.hsp (this program's own classes) the way the open-project action does. */
    @Test
    public void openedProjectShowsItsPackagesInTheCompositionHierarchy() throws Exception {
        // The real home is kept so the finally block can put it back; the temporary one receives
        // the preferences file read below.
        String home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("browser-window").toString());
        // One-element arrays carry the objects built inside the event-thread lambda back to the
        // test thread, because a lambda may only capture effectively final locals.
        final Defaults[] app = new Defaults[1];
        final BrowserWindow[] window = new BrowserWindow[1];
        try {
            // invokeAndWait blocks until the window is built on the event thread; a checked
            // exception is wrapped here, so invokeAndWait rethrows it to the test as an
            // InvocationTargetException.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    app[0] = new Defaults();
                    app[0].setPreferences(new PreferencesFile(new File(System.getProperty("user.home"), "test.ini")).load());
                    app[0].setIconLoader(new IconLoader(ResourceUtil.getResource("/images/")), true);
                    window[0] = new BrowserWindow(app[0].parseXml("conf/app.xml", "application configuration data").getRootElement(), app[0], false);
                    window[0].initialize(null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // The context is taken once, so the later lambda and the polling loop share the same
            // object.
            final com.miretra.seaview.browser.ApplicationContext context = window[0].getContext();
            // later, as the open-project dialog does, so a message it shows cannot block this thread
            SwingUtilities.invokeLater(() -> context.openProjectFile(new File("examples/seaview.java.hsp")));
            // The window's first child is the tab group, and its tabs are the ones a user clicks.
            final JTabbedPane tabs = ((TabGroup) window[0].getChild(0)).perspectiveTabs.tabs;
            // Polls at most 240 times at 500 ms, about two minutes, and stops once both the
            // current model and its inner model exist; on a timeout the asserts below fail.
            for (int i = 0; i < 240 && (context.getCurrentModel() == null || context.getCurrentModel().getModel() == null); i++)
                Thread.sleep(500);
            // the user then picks the Composition tab, whose windowlets show the model's packages
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
            final Set<String> rows = new HashSet<String>();
            // Keeps polling until at least two distinct rows have been seen, or 240 rounds have
            // passed. Rows gathered in earlier rounds stay in the set, so a tree that later
            // shrinks still counts.
            for (int i = 0; i < 240 && rows.size() < 2; i++) {
                Thread.sleep(500);
                // The trees are read on the event thread, because Swing components are only
                // touched there.
                SwingUtilities.invokeAndWait(() -> {
                    List<JTree> found = new ArrayList<JTree>();
                    trees(tabs.getComponentAt(1), found);
                    for (JTree t : found)
                        for (int r = 0; r < t.getRowCount(); r++)
                            try {
                                // The row's text is the last path component's toString, which is
                                // what is matched against the package name.
                                rows.add(String.valueOf(t.getPathForRow(r).getLastPathComponent()));
                            } catch (RuntimeException e) {
                                // a row of a tree still being rebuilt; read again next round
                            }
                });
            }
            assertNotNull(context.getCurrentModel());
            assertNotNull(context.getCurrentModel().getModel());
            // The set of rows is the failure message, so a failed run shows what the tree did
            // list.
            assertTrue(rows.toString(), rows.contains("com.miretra.util.deps"));
        } finally {
            System.setProperty("user.home", home);
            // Every window is disposed, including any dialog the project load opened.
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }

    @Test
    public void mainWindowHasTheTabsPerspectivesAndWindowletsOfAppXml() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("browser-window").toString());
        final Defaults[] app = new Defaults[1];
        final BrowserWindow[] window = new BrowserWindow[1];
        // The parsed configuration is kept so the loop below can compare the window against it.
        final Element[] config = new Element[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    app[0] = new Defaults();
                    File prefs = new File(System.getProperty("user.home"), "test.ini");
                    app[0].setPreferences(new PreferencesFile(prefs).load());
                    app[0].setIconLoader(new IconLoader(ResourceUtil.getResource("/images/")), true);
                    config[0] = app[0].parseXml("conf/app.xml", "application configuration data").getRootElement();
                    window[0] = new BrowserWindow(config[0], app[0], false);
                    window[0].initialize(null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            JTabbedPane tabs = ((TabGroup) window[0].getChild(0)).perspectiveTabs.tabs;
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
            // The titles must match in this exact order.
            assertEquals(List.of("Overview", "Composition", "Architecture", "Complexity", "Collaboration", "Call graph", "Class hierarchy"), titles);
            assertNotNull(app[0].getFrame().getJMenuBar());
            assertTrue(SwingUtilities.isDescendingFrom(tabs, app[0].getFrame()));

            // The i-th tab element is paired with the i-th tab of the pane. getChild returns the
            // first perspective of each tab, and only that perspective is checked.
            List tabElements = config[0].getChild("window").getChildren("tab");
            for (int i = 0; i < tabElements.size(); i++) {
                Element p = ((Element) tabElements.get(i)).getChild("perspectives").getChild("perspective");
                XmlRegionalAction perspective = (XmlRegionalAction) window[0].getPerspective(p.getAttributeValue("name"));
                assertNotNull(p.getAttributeValue("name"), perspective);
                // every windowlet frame of the perspective shows its title in the tab's page
                Set<String> shown = new HashSet<String>();
                // Collects every label text on the page of tab i; each frame's name must be among
                // them.
                labels(tabs.getComponentAt(i), shown);
                Set<String> made = new HashSet<String>();
                // The class names of the windowlets the perspective's controller created.
                for (Object w : perspective.getController().getWindowlets()) made.add(w.getClass().getName());
                for (Iterator it = p.getDescendants(new ElementFilter("frame")); it.hasNext();) {
                    Element frame = (Element) it.next();
                    assertTrue(frame.getAttributeValue("name"), shown.contains(frame.getAttributeValue("name")));
                    // Class.forName throws if a configured class is missing. Only frames whose
                    // class is a BaseWindowlet must also appear among the made windowlets; other
                    // frames only need their title shown.
                    Class<?> cl = Class.forName(frame.getAttributeValue("class"));
                    if (com.miretra.seaview.browser.windowlets.BaseWindowlet.class.isAssignableFrom(cl))
                        assertTrue(cl.getName(), made.contains(cl.getName()));
                }
            }
            assertSame(window[0].getPerspective("overview"), window[0].getPerspectives().getActive());
            // Switching to "arch" must select tab index 2, the Architecture tab, so setting a
            // perspective drives the tab selection as well as the active perspective.
            window[0].setPerspective(window[0].getPerspective("arch"));
            assertEquals(2, tabs.getSelectedIndex());
            assertSame(window[0].getPerspective("arch"), window[0].getPerspectives().getActive());
        } finally {
            System.setProperty("user.home", home);
            // Only the application frame is disposed here, and only if it was built.
            if (app[0] != null && app[0].getFrame() != null) app[0].getFrame().dispose();
        }
    }
}
