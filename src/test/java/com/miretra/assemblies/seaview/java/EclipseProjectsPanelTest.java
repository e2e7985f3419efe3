/*
 * Builds a small workspace on disk: a project folder with .project and .classpath descriptors and
 * one compiled class. It then drives the workspace page of a one-page wizard on a live display:
 * browse to the workspace, read the listed row, toggle its enabled box and press Finish. Finally
 * the settings the page filled in are turned into a model, and the only renamable named payload in
 * it must be the class p.A. Each wait polls in 100 ms steps up to a bound, so a slow display
 * delays the run rather than failing it at once.
 */
package com.miretra.assemblies.seaview.java;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.build.graph.ClasspathKind;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.NamedElement;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.ModuleNode;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import com.miretra.widgets.wizard.ReorderablePanel;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The new-project wizard's Eclipse workspace page (needs a display). */
public class EclipseProjectsPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A workspace's project is listed by name and output folder, checked as enabled, and Finish builds the model of its classes. */
    @Test
    public void aWorkspaceProjectIsListedAndItsClassesMakeTheModel() throws Exception {
        // newFolder("ws", "app") makes ws/app, so ws is the workspace picked later in the chooser
        // and app is its only project.
        File project = tmp.newFolder("ws", "app");
        Files.writeString(new File(project, ".project").toPath(), "<projectDescription><name>app</name></projectDescription>");
        // The descriptor declares src as source and bin as output; the table's third column must
        // show that output folder as an absolute path.
        Files.writeString(new File(project, ".classpath").toPath(),
                "<classpath><classpathentry kind=\"src\" path=\"src\"/><classpathentry kind=\"output\" path=\"bin\"/></classpath>");
        File src = new File(project, "src/p/A.java");
        src.getParentFile().mkdirs();
        Files.writeString(src.toPath(), "package p; public class A { }");
        // Compiles A.java straight into bin with the platform compiler, which needs a JDK; run
        // returns 0 on success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", project + "/bin", src.getPath()));

        JLanguagePack pack = new JLanguagePack();
        JavaProjectSettings settings = new JavaProjectSettings(pack);
        settings.setProjectType(ClasspathKind.ECLIPSE_WORKSPACE.getKey());
        EclipseProjectsPanel page = new EclipseProjectsPanel();
        ReorderablePanel wizard = new ReorderablePanel(null, new ArrayList<Object>(List.of(page)), true);
        // Opened with invokeLater so this thread can go on polling until the wizard shows.
        SwingUtilities.invokeLater(() -> wizard.open(settings));
        for (int i = 0; i < 100 && !wizard.isShowing(); i++) Thread.sleep(100);
        // The first button found on the page is taken as its browse button; the chooser it opens
        // is then searched for in every showing window.
        SwingUtilities.invokeLater(() -> OpenedWindow.find(page, JButton.class).get(0).doClick());
        JFileChooser chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && !OpenedWindow.find(w, JFileChooser.class).isEmpty()) chooser = OpenedWindow.find(w, JFileChooser.class).get(0);
        }
        JFileChooser browsed = chooser;
        // Selecting app's parent, ws, and approving it starts the scan of that workspace.
        SwingUtilities.invokeAndWait(() -> { browsed.setSelectedFile(project.getParentFile()); browsed.approveSelection(); });
        // The page keeps an incomplete reason until the scan has listed a project; null ends the
        // wait.
        for (int i = 0; i < 100 && page.getIncompleteReason() != null; i++) Thread.sleep(100);
        // An empty invokeAndWait lets events already queued run first, so the table is read after
        // the scan's updates.
        SwingUtilities.invokeAndWait(() -> { });
        JTable table = OpenedWindow.find(page, JTable.class).get(0);
        assertEquals(List.of(true, "app", new File(project, "bin").getAbsolutePath()),
                List.of(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)));
        // Unchecking the only project leaves nothing enabled, which the page reports as
        // incomplete; checking it again lets Finish go through.
        SwingUtilities.invokeAndWait(() -> table.setValueAt(false, 0, 0));
        assertNotNull(page.getIncompleteReason());
        SwingUtilities.invokeAndWait(() -> table.setValueAt(true, 0, 0));
        NewProjectBreakoutTest.click(wizard, "Finish");
        assertFalse(wizard.isShowing());

        // The inner Layout of a ModuleNode with no file builds the model from the settings the
        // page filled in.
        XbSet model = (XbSet) new ModuleNode(pack, null, settings).new Layout().getModel();
        List<String> names = new ArrayList<String>();
        // Only renamable named payloads are counted, so the list holds the compiled classes, here
        // p.A alone.
        for (Object n : model.graph.getNodes())
            if (((Node) n).payload instanceof NamedElement && ((NamedElement) ((Node) n).payload).isRenamable())
                names.add(((NamedElement) ((Node) n).payload).getName());
        assertEquals(List.of("p.A"), names);
    }
}
