/*
 * Tests the main window, built once on the event thread in @BeforeClass with preferences in a
 * temporary user home; @AfterClass restores the home and disposes every window. All tests share
 * the static window, so state one test leaves, such as the project the Notables test opens, stays
 * for the tests that run after it. The tests cover bounds saved through preferences, menu texts
 * and toolbar icons, the Source menu, the new-project wizard, help ids and the help window, style
 * sheet files and the Notables table. The generic find helper does every component search.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.util.ResourceUtil;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.prefs.PreferencesFile;
import com.miretra.widgets.HelpViewerFactory;
import com.miretra.widgets.actions.ActionProxy;
import com.miretra.widgets.icons.IconLoader;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.help.JHelp;
import javax.help.JHelpContentViewer;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as S101Gui builds it once its licence check has passed: its place and size,
 * menus, toolbar, Source menu, new-project wizard, Notables and style sheets (needs a display).
 */
public class MainWindowTest {

    /**
     * The real user.home, put back in dispose.
     */
    static String home;
    static BrowserWindowTest.Defaults app;
    static BrowserWindow window;
    static Element config;

    @BeforeClass
    public static void build() throws Exception {
        home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("main-window").toString());
        SwingUtilities.invokeAndWait(() -> {
            try {
                app = new BrowserWindowTest.Defaults();
                app.setPreferences(new PreferencesFile(new File(System.getProperty("user.home"), "test.ini")).load());
                app.setIconLoader(new IconLoader(ResourceUtil.getResource("/images/")), true);
                config = app.parseXml("conf/app.xml", "application configuration data").getRootElement();
                window = new BrowserWindow(config, app, false);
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

    /**
     * Depth-first walk that adds c and every component below it that is an instance of type, in
     * the order met.
     */
    static <T> void find(Component c, Class<T> type, List<T> into) {
        if (type.isInstance(c)) into.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) find(child, type, into);
    }

    @Test
    public void mainWindowOpensAtAUsableSizeAndKeepsItsBounds() throws Exception {
        Rectangle r = app.getFrame().getBounds();
        // The frame must open at least 400 by 300; its bounds are the failure message.
        assertTrue(r.toString(), r.width >= 400 && r.height >= 300);

        // A separate bounds.ini is used, so the shared test.ini is left untouched. The main-window
        // section holds x 10, y 20, width 640 and height 480.
        DialogContext prefs = new PreferencesFile(new File(System.getProperty("user.home"), "bounds.ini")).load();
        prefs.getChild("main-window").putInt("x", 10);
        prefs.getChild("main-window").putInt("y", 20);
        prefs.getChild("main-window").putInt("width", 640);
        prefs.getChild("main-window").putInt("height", 480);
        BrowserWindowTest.Defaults other = new BrowserWindowTest.Defaults();
        other.setPreferences(prefs);
        JFrame frame = new JFrame();
        // register applies the saved main-window bounds to the new frame. As the lines below show,
        // it also writes later bound changes back into prefs, so that save stores them.
        other.register(frame);
        assertEquals(new Rectangle(10, 20, 640, 480), frame.getBounds());
        frame.setBounds(30, 40, 700, 500);
        prefs.save();
        // Reloading from the file shows the new width of 700 and y of 40 reached the disk, not
        // just the in-memory preferences.
        DialogContext saved = new PreferencesFile(prefs.getFile()).load().getChild("main-window");
        assertEquals(700, saved.getInt("width", 0));
        assertEquals(40, saved.getInt("y", 0));
        frame.dispose();
    }

    @Test
    public void menusShowTextsAndToolbarButtonsTheirIcons() throws Exception {
        JMenuBar bar = app.getFrame().getJMenuBar();
        int items = 0;
        for (int m = 0; m < bar.getMenuCount(); m++)
            for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                JMenuItem item = bar.getMenu(m).getItem(i);
                // getItem returns null for a separator, and only items backed by an ActionProxy
                // are counted.
                if (item != null && item.getAction() instanceof ActionProxy) {
                    items++;
                    // The shown text must differ from the action id, so every id was turned into a
                    // label; the text is the failure message.
                    assertNotEquals(item.getText(), ((ActionProxy) item.getAction()).getId(), item.getText());
                }
            }
        assertTrue(items > 20);
        assertEquals("New...", bar.getMenu(0).getItem(0).getText());

        List<JToolBar> bars = new ArrayList<JToolBar>();
        find(app.getFrame().getContentPane(), JToolBar.class, bars);
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        // Only the first toolbar found is checked, and its buttons must number more than 15.
        find(bars.get(0), AbstractButton.class, buttons);
        assertTrue(buttons.size() > 15);
        for (AbstractButton b : buttons)
            assertNotNull(b.getToolTipText(), b.getIcon());
    }

    @Test
    public void sourceMenuTogglesTheSourceViewer() {
        ApplicationContext context = window.getContext();
        assertNotNull(context.getHandler("src_viewer"));
        JMenu source = null;
        JMenuBar bar = app.getFrame().getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
            if ("Source".equals(bar.getMenu(m).getText())) source = bar.getMenu(m);
        assertNotNull(source);
        assertEquals("Show source viewer...", source.getItem(0).getText());
    }

    @Test
    public void newOpensTheNewProjectWizard() throws Exception {
        // invokeLater leaves the test thread free to poll for the wizard, even if the action does
        // not return while the dialog is open.
        SwingUtilities.invokeLater(() -> ((ActionProxy) window.getContext().getActionRegistry().getAction("new")).execute());
        JDialog wizard = null;
        // Polls up to 100 times at 100 ms, about ten seconds, for a showing dialog with the
        // wizard's title.
        for (int i = 0; i < 100 && wizard == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && "New local project".equals(((JDialog) w).getTitle()))
                    wizard = (JDialog) w;
        }
        assertNotNull(wizard);
        final JDialog shown = wizard;
        SwingUtilities.invokeAndWait(() -> {
            List<JLabel> labels = new ArrayList<JLabel>();
            find(shown, JLabel.class, labels);
            // The first label in depth-first order must be the project-type heading.
            assertEquals("Project type", labels.get(0).getText());
            List<AbstractButton> buttons = new ArrayList<AbstractButton>();
            find(shown, AbstractButton.class, buttons);
            for (AbstractButton b : buttons)
                if ("Cancel".equals(b.getText())) b.doClick();
        });
        assertFalse(wizard.isShowing());
    }

    @Test
    public void helpShowsThePageOfEachHelpIdOfTheWindow() throws Exception {
        // The help page is read through a File, which works only if the resource resolves to a
        // file URL.
        String page = new String(Files.readAllBytes(new File(window.getContext().getResource("help/Default_CSH.htm").toURI()).toPath()));
        JHelpContentViewer viewer = new HelpViewerFactory().createContentViewer();
        int ids = 0;
        // Every frame element anywhere in the configuration that has a help attribute is checked.
        // The viewer must resolve its id to an anchor on the CSH page, and the page must contain a
        // matching named anchor.
        for (Iterator it = config.getDescendants(new ElementFilter("frame")); it.hasNext();) {
            String id = ((Element) it.next()).getAttributeValue("help");
            if (id == null) continue;
            ids++;
            viewer.setCurrentID(id);
            assertTrue(String.valueOf(viewer.getCurrentURL()), viewer.getCurrentURL().toString().endsWith("help/Default_CSH.htm#" + id));
            assertTrue(id, page.contains("<a name=\"" + id + "\">"));
        }
        // More than ten frames must carry a help id.
        assertTrue(ids > 10);
        assertNotNull(window.getContext().getResource("help/Default.htm"));
    }

    /** Under xvfb the desktop cannot browse, so Help opens the built-in help window on the help set. */
    @Test
    public void helpOpensTheHelpPages() throws Exception {
        // After the help action runs, the showing frames titled Help must hold exactly one JHelp
        // between them.
        SwingUtilities.invokeAndWait(() -> ((ActionProxy) window.getContext().getActionRegistry().getAction("help")).execute());
        List<JHelp> helps = new ArrayList<JHelp>();
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JFrame && "Help".equals(((JFrame) w).getTitle())) find(w, JHelp.class, helps);
        assertEquals(1, helps.size());
    }

    @Test
    public void summaryStyleSheetsAreFound() throws Exception {
        // Both style sheets must resolve to existing files through the context's resources.
        assertTrue(window.getContext().getResources().getFile("conf/welcome-jfx.css").isFile());
        assertTrue(window.getContext().getResources().getFile("conf/report.css").isFile());
    }

    /** Opens examples/seaview.java.hsp; the table of the Notables frame then lists items of the project. */
    @Test
    public void notablesFrameListsTheNotablesOfTheProject() throws Exception {
        // Finds the Notables table by climbing from the label's parent until an ancestor contains
        // a JTable; the first table found under the nearest such ancestor is used.
        List<JLabel> labels = new ArrayList<JLabel>();
        find(app.getFrame().getContentPane(), JLabel.class, labels);
        List<JTable> tables = new ArrayList<JTable>();
        for (JLabel label : labels)
            if ("Notables".equals(label.getText()))
                for (Container c = label.getParent(); tables.isEmpty() && c != null; c = c.getParent())
                    find(c, JTable.class, tables);
        final JTable table = tables.get(0);

        final ApplicationContext context = window.getContext();
        SwingUtilities.invokeLater(() -> context.openProjectFile(new File("examples/seaview.java.hsp")));
        // Same two-minute wait as elsewhere, for the project's model to load.
        for (int i = 0; i < 240 && (context.getCurrentModel() == null || context.getCurrentModel().getModel() == null); i++)
            Thread.sleep(500);
        // the user then picks the tab that shows the Notables frame
        final JTabbedPane tabs = ((TabGroup) window.getChild(0)).perspectiveTabs.tabs;
        // Selects whichever tab's page contains the Notables table.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++)
                if (SwingUtilities.isDescendingFrom(table, tabs.getComponentAt(i))) tabs.setSelectedIndex(i);
        });
        final String[] first = new String[1];
        // Polls until the first cell of row 0 starts with "com.miretra"; an empty table reads as
        // null and keeps the loop going.
        for (int i = 0; i < 240 && (first[0] == null || !first[0].startsWith("com.miretra")); i++) {
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> first[0] = table.getRowCount() == 0 ? null : String.valueOf(table.getValueAt(0, 0)));
        }
        assertTrue(first[0], first[0] != null && first[0].startsWith("com.miretra"));
    }
}
