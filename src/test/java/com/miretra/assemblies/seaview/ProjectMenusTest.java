/*
 * Drives the Project, File, Source and summary menus of one shared window, opened once for the
 * whole class. The `item` and `summaryItem` helpers find menu items by their text. Dialogs are
 * opened with `invokeLater` and found by polling the showing windows for their title, and their
 * buttons are clicked on the event thread. The tests change shared state: granularity, viewer
 * preferences and the project file's location. No test order is fixed, so checks that depend on
 * other tests, such as the title pattern, allow for either state.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Project, File and Source menus of the main window, behind the licence check (needs a display). */
public class ProjectMenusTest {

    /**
     * Shared by all tests and built once in `open`, so every test sees the changes made by earlier
     * ones.
     */
    static OpenedWindow w;

    @BeforeClass
    public static void open() throws Exception {
        w = new OpenedWindow();
    }

    @AfterClass
    public static void close() {
        w.close();
    }

    /**
     * Only the top-level menu whose text matches is searched, and only its direct items;
     * separators come back as null and are skipped. The first item with matching text is returned,
     * or null when there is none.
     */
    static JMenuItem item(String menu, String text) {
        JMenuBar bar = w.getFrame().getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
            for (int i = 0; bar.getMenu(m).getText().equals(menu) && i < bar.getMenu(m).getItemCount(); i++)
                if (bar.getMenu(m).getItem(i) != null && text.equals(bar.getMenu(m).getItem(i).getText())) return bar.getMenu(m).getItem(i);
        return null;
    }

    /** Chooses the menu item, waits for the dialog it opens, clicks the buttons whose text starts with the given ones, in order. */
    static void inDialog(String menu, String text, String title, String... buttons) throws Exception {
        SwingUtilities.invokeLater(() -> item(menu, text).doClick());
        Window dialog = null;
        for (int i = 0; i < 40 && dialog == null; i++, Thread.sleep(250))
            for (Window x : Window.getWindows())
                if (x.isShowing() && x instanceof Dialog && title.equals(((Dialog) x).getTitle())) dialog = x;
        for (String b : buttons)
            for (AbstractButton button : OpenedWindow.find(dialog, AbstractButton.class))
                if (button.getText() != null && button.getText().startsWith(b)) SwingUtilities.invokeAndWait(button::doClick);
        w.settle();
    }

    /**
     * Counts the node itself plus all its descendants, so a leaf gives 1.
     */
    static int count(com.miretra.foundation.model.HiNode n) {
        int c = 1;
        for (Object child : n.getChildList()) c += count((com.miretra.foundation.model.HiNode) child);
        return c;
    }

    /** Properties > OK with no change keeps the model; a changed granularity reloads it and marks the project unsaved. */
    @Test
    public void propertiesOkReloadsOnlyAChangedProject() throws Exception {
        // Clearing the dirty flag first lets the check below show that OK without a change does
        // not set it.
        SwingUtilities.invokeAndWait(() -> w.context.getCurrentModel().setDirty(false));
        Object model = w.context.getCurrentModel().getModel();
        // Taken under detail mode, as the project file sets it, so it can be compared with the
        // smaller normal-mode graph below.
        int detail = count(w.context.getModelGraph().root);
        inDialog("Project", "Properties...", "Project Properties", "OK");
        assertSame(model, w.context.getCurrentModel().getModel());
        assertFalse(w.context.getCurrentModel().isDirty());
        // The prefix "<html>Normal" matches an option whose label is HTML; choosing it and OK
        // changes the granularity.
        inDialog("Project", "Properties...", "Project Properties", "<html>Normal", "OK");
        // The model is rebuilt after the change, so the test waits up to 10 s for it to reappear
        // and then lets the views catch up.
        for (int i = 0; i < 40 && w.context.getCurrentModel().getModel() == null; i++) Thread.sleep(250);
        w.settle();
        assertTrue(count(w.context.getModelGraph().root) < detail);
        assertTrue(w.context.getCurrentModel().isDirty());
        assertTrue(item("File", "Save").isEnabled());
    }

    /** Project > Transformations... adds the two patterns as a transformation of the project, kept after OK and applied to the model. */
    @Test
    public void transformationsAddsARule() throws Exception {
        // Repeats the opening steps of `inDialog`, because the text fields must be filled before
        // any button is clicked.
        SwingUtilities.invokeLater(() -> item("Project", "Transformations...").doClick());
        Window dialog = null;
        for (int i = 0; i < 40 && dialog == null; i++, Thread.sleep(250))
            for (Window x : Window.getWindows())
                if (x.isShowing() && x instanceof Dialog && "Transformations".equals(((Dialog) x).getTitle())) dialog = x;
        // `find` returns fields in tree order, so indexes 0 and 1 are the first two text fields in
        // the dialog.
        java.util.List<javax.swing.JTextField> fields = OpenedWindow.find(dialog, javax.swing.JTextField.class);
        java.util.List<AbstractButton> buttons = OpenedWindow.find(dialog, AbstractButton.class);
        // Add and OK run in one event task, so the rule is in the dialog's list before OK applies
        // it.
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText("d.*");
            fields.get(1).setText("c.*");
            for (AbstractButton b : buttons) if ("Add".equals(b.getText())) b.doClick();
            for (AbstractButton b : buttons) if ("OK".equals(b.getText())) b.doClick();
        });
        w.settle();
        java.util.List rules = w.context.getCurrentModel().getSettings().getTransformations();
        assertEquals(1, rules.size());
        assertEquals("d.* -> c.*", rules.get(0).toString());
        assertTrue(rules.get(0) instanceof com.miretra.util.transform.Transformation);
        assertTrue(w.context.getCurrentModel().isDirty());
        java.util.Set<String> tops = new java.util.TreeSet<String>();
        // The rule folds package d into c, so the top-level packages should become exactly a, b
        // and c. The set is rebuilt on each poll, and the graph is skipped while it is null during
        // the reload.
        for (int i = 0; i < 40 && !tops.equals(java.util.Set.of("a", "b", "c")); i++, Thread.sleep(250)) {
            tops.clear();
            if (w.context.getModelGraph() != null)
                for (Object p : w.context.getModelGraph().root.getChildList()) tops.add(((com.miretra.foundation.model.HiNode) p).getName(false));
        }
        assertEquals("the rule reaches the model", java.util.Set.of("a", "b", "c"), tops);
        // Puts back an empty rule list so other tests see the original packages again.
        w.context.getCurrentModel().getSettings().setTransformations(new java.util.ArrayList());
    }

    /** Source > Use external viewer, with the viewer shown, runs the configured command with the file and line of the class selected;
     * closing the internal viewer unticks Show source viewer, and choosing the internal viewer again shows it. */
    @Test
    public void theExternalViewerRunsForTheSelectedClass() throws Exception {
        // The project file's folder is the temporary folder, so the script and its output sit
        // beside the sources.
        java.io.File dir = ((com.miretra.seaview.ModuleNode) w.context.getCurrentModel()).getFile().getParentFile();
        java.io.File script = new java.io.File(dir, "viewer.sh"), viewed = new java.io.File(dir, "viewed.txt");
        // The script writes its first two arguments to `viewed.txt`. With `%FILE%` and `%LINE%`
        // filled in, that yields for example ".../src/a/A1.java 1"; this needs a POSIX shell at
        // `/bin/sh`.
        java.nio.file.Files.writeString(script.toPath(), "echo \"$1 $2\" > " + viewed);
        ((com.miretra.assemblies.seaview.java.JavaProjectSettings) w.context.getCurrentModel().getSettings()).setSelectedSourcePaths(java.util.List.of(new java.io.File(dir, "src").getPath()));
        com.miretra.util.prefs.DialogContext viewers = w.context.getUi().getPreferences().getChild("source-viewers");
        viewers.put("cmdline-path", "/bin/sh");
        viewers.put("cmdline-args", script + " %FILE% %LINE%");
        SwingUtilities.invokeAndWait(() -> item("Source", "Show source viewer...").doClick());
        w.settle();
        // closing the internal viewer switches viewing off, and the menu shows it off
        SwingUtilities.invokeAndWait(() -> { for (Window x : Window.getWindows()) if (x.isShowing() && x instanceof com.miretra.assemblies.seaview.java.SourceViewerDialog)
            x.dispatchEvent(new java.awt.event.WindowEvent(x, java.awt.event.WindowEvent.WINDOW_CLOSING)); });
        assertFalse(item("Source", "Show source viewer...").isSelected());
        SwingUtilities.invokeAndWait(() -> item("Source", "Use external viewer").doClick());
        SwingUtilities.invokeAndWait(() -> item("Source", "Show source viewer...").doClick());
        // Choosing the external viewer is recorded in the same preferences node that holds the
        // command line.
        assertEquals("src_cmdline_viewer", viewers.getString("default-viewer"));
        w.selectTab(1);
        javax.swing.JTree tree = OpenedWindow.find(w.tabs.getComponentAt(1), javax.swing.JTree.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            // Expanding a row inserts rows below it, so walking from the last row upward keeps the
            // indexes still to be visited valid.
            for (int r = tree.getRowCount() - 1; r >= 0; r--) tree.expandRow(r);
            for (int r = 0; r < tree.getRowCount(); r++)
                if ("a.A1".equals(String.valueOf(tree.getPathForRow(r).getLastPathComponent()))) tree.setSelectionRow(r);
        });
        // The command runs outside the JVM, so its output file is polled for up to 5 s.
        for (int i = 0; i < 20 && !viewed.isFile(); i++) Thread.sleep(250);
        assertEquals(new java.io.File(dir, "src/a/A1.java") + " 1", java.nio.file.Files.readString(viewed.toPath()).trim());
        SwingUtilities.invokeAndWait(() -> item("Source", "Use internal viewer").doClick());
        w.settle();
        assertTrue(java.util.Arrays.stream(Window.getWindows()).anyMatch(x -> x.isShowing() && x instanceof com.miretra.assemblies.seaview.java.SourceViewerDialog));
    }

    /**
     * Searches every `JMenu` in the frame's component tree, including menus inside views, and
     * returns the first item with the text.
     */
    static JMenuItem summaryItem(String text) {
        for (JMenu menu : OpenedWindow.find(w.getFrame(), JMenu.class))
            for (int i = 0; i < menu.getItemCount(); i++)
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) return menu.getItem(i);
        return null;
    }

    /** The summary as Options > Open in browser writes it (the desktop cannot browse under xvfb, so its address is shown). */
    static String summary() throws Exception {
        SwingUtilities.invokeLater(() -> summaryItem("Open in browser").doClick());
        javax.swing.JOptionPane shown = null;
        for (int i = 0; i < 40 && shown == null; i++, Thread.sleep(250))
            for (Window x : Window.getWindows())
                if (x.isShowing() && x instanceof Dialog && "Open link".equals(((Dialog) x).getTitle())) {
                    shown = OpenedWindow.find(x, javax.swing.JOptionPane.class).get(0);
                    SwingUtilities.invokeAndWait(x::dispose);
                }
        String address = String.valueOf(shown.getMessage());
        return java.nio.file.Files.readString(java.nio.file.Path.of(address.substring(address.indexOf("file://") + 7).trim()));
    }

    /** Overview > Options > Exclude XS metrics regenerates the summary without its XS part, and unticked with it. */
    @Test
    public void theSummaryFollowsExcludeXsMetrics() throws Exception {
        w.selectTab(0);
        assertTrue(summary().contains("Cumulative XS"));
        SwingUtilities.invokeAndWait(() -> summaryItem("Exclude XS metrics").doClick());
        String without = summary();
        // The summary is regenerated in the background, so it is reopened up to 20 times until the
        // XS part is gone.
        for (int i = 0; i < 20 && without.contains("Cumulative XS"); i++, Thread.sleep(250)) without = summary();
        assertFalse(without.contains("Cumulative XS"));
        assertTrue(without.contains("classes-outer"));
        // A second click unticks the option, and the XS part is expected back.
        SwingUtilities.invokeAndWait(() -> summaryItem("Exclude XS metrics").doClick());
        String with = summary();
        for (int i = 0; i < 20 && !with.contains("Cumulative XS"); i++, Thread.sleep(250)) with = summary();
        assertTrue(with.contains("Cumulative XS"));
    }

    /** The title shows an unsaved change until File > Save; after Save As it names the new file, which heads the recent files. */
    @Test
    public void titleAndRecentFilesFollowSaveAndSaveAs() throws Exception {
        SwingUtilities.invokeAndWait(() -> w.context.getCurrentModel().setDirty(true));
        // The optional " (normal)" covers a granularity change made by the properties test, if
        // that test ran first; a trailing "*" marks unsaved changes.
        assertTrue(w.getFrame().getTitle(), w.getFrame().getTitle().matches(".*project.hsp( \\(normal\\))?\\*"));
        SwingUtilities.invokeAndWait(() -> item("File", "Save").doClick());
        assertTrue(w.getFrame().getTitle(), w.getFrame().getTitle().matches(".*project.hsp( \\(normal\\))?"));
        java.io.File other = new java.io.File(((com.miretra.seaview.ModuleNode) w.context.getCurrentModel()).getFile().getParentFile(), "other.java.hsp");
        // Posted rather than waited on, because the file chooser dialog blocks the task that opens
        // it.
        SwingUtilities.invokeLater(() -> item("File", "Save As...").doClick());
        javax.swing.JFileChooser chooser = null;
        for (int i = 0; i < 40 && chooser == null; i++, Thread.sleep(250))
            for (Window x : Window.getWindows())
                if (x.isShowing() && x instanceof Dialog && "Save as".equals(((Dialog) x).getTitle()))
                    chooser = OpenedWindow.find(x, javax.swing.JFileChooser.class).get(0);
        final javax.swing.JFileChooser c = chooser;
        // Setting the file and approving it is what the chooser's Save button does, so the save
        // proceeds as if the user had chosen it.
        SwingUtilities.invokeAndWait(() -> { c.setSelectedFile(other); c.approveSelection(); });
        w.settle();
        assertTrue(w.getFrame().getTitle(), other.isFile());
        assertTrue(w.getFrame().getTitle(), w.getFrame().getTitle().matches(".*other.java.hsp( \\(normal\\))?"));
        // `item` returns null when the recent-file entry is missing, so a missing entry fails here
        // with an exception.
        assertEquals("1. other.java.hsp", item("File", "1. other.java.hsp").getText());
    }
}
