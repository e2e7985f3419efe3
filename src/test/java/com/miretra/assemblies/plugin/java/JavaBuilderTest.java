/*
 * Tests the Java builder against a real repository built on disk. repository() compiles three
 * small classes with the system compiler, publishes them as snapshot v1 into a new local
 * repository, and writes two layering diagrams into the depot. Each test saves a UserSettings in a
 * workspace folder that points at that repository and restores a builder from it. The tests then
 * check whether layering is configured, whether state survives a save and restore, and how the
 * violation breakout responds to a build and to diagram selections. The last test checks when a
 * settings check falls due.
 */
package com.miretra.assemblies.plugin.java;

import static org.junit.Assert.*;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.settings.PluginException;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.assemblies.seaview.S101Publisher;
import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.widgets.layering.view.LayeringDiagram;
import com.miretra.widgets.layering.view2.DependencyTablePanel;
import com.miretra.widgets.table.DependencyTable;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;
import org.jdom.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A listener that ignores refreshes. The builder needs one, because the second test expects a
     * PluginException when it is given null.
     */
    static final IBuilderListener LISTENER = new IBuilderListener() {
        public void runtimeRefreshed(IBuilder builder, boolean keepChoiceInTact) {
        }
    };

    /**
     * A repository whose depot "app" has the classes ui.View, core.Model and db.Store (folder "classes")
     * published as snapshot v1, and two enforced diagrams of the layers ui, core, db.
     */
    File repository() throws Exception {
        // dir is only a path here, and LocalRepository.create makes the folder. newFolder and
        // newFile throw if the name already exists, so repository() can run once per test.
        File dir = new File(tmp.getRoot(), "repo"), classes = tmp.newFolder("classes"), hsp = tmp.newFile("p.hsp");
        // Each row holds a package, a class name and a body. The fields give the dependencies ui
        // -> core, core -> ui, db -> core and db -> ui, so with ui above core above db three of
        // them point upward.
        String[][] types = {{"ui", "View", "core.Model m;"}, {"core", "Model", "ui.View v;"}, {"db", "Store", "core.Model m; ui.View v;"}};
        // The three empty slots are filled with the source paths by the loop below (index i + 2),
        // giving "-d classes View.java Model.java Store.java".
        String[] args = {"-d", classes.getPath(), "", "", ""};
        for (int i = 0; i < types.length; i++) {
            File f = tmp.newFile(types[i][1] + ".java");
            Files.writeString(f.toPath(), "package " + types[i][0] + "; public class " + types[i][1] + " { " + types[i][2] + " }");
            args[i + 2] = f.getPath();
        }
        // JavaCompiler.run returns 0 on success, and null streams mean the standard ones.
        // Compiling all three files in one call lets View and Model resolve each other.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
        // A project file that names the classes folder as a lib classpath entry. The relative path
        // "classes" matches the folder made above, and both sit in the temporary root.
        Files.writeString(hsp.toPath(), "<settings language=\"java\" flavor=\"j2se\"><property name=\"project-type\" value=\"classpath\"/>"
            + "<classpath><classpathentry kind=\"lib\" path=\"classes\"/></classpath></settings>");
        LocalRepository.create(null, dir, null);
        // The constructor is not public, so it is opened by reflection. The instance is dropped,
        // and the publish takes place while it is constructed, which is why the depot "app" can be
        // read right after.
        Constructor<S101Publisher> publisher = S101Publisher.class.getDeclaredConstructor(ViewerHandlers.class, CommandLineArgs.class);
        publisher.setAccessible(true);
        publisher.newInstance(SeaviewDefaults.loadLanguagePack(),
            new CommandLineArgs(new String[] {dir.getPath(), "app", "-project=" + hsp, "-label=v1"}));
        Depot depot = new LocalRepository(null, dir).getDepot("app");
        // Two grids, Layers and Tiers, each with the rows ui, core and db from top to bottom. A
        // pattern such as "core.*" takes the classes of that package, with '.' as the separator.
        LayeringModel m = new LayeringModel('.', false);
        for (String name : new String[] {"Layers", "Tiers"}) {
            Grid g = m.addGrid();
            g.setName(name);
            for (String layer : new String[] {"ui", "core", "db"}) {
                Cell c = g.addRow().addCell();
                c.setName(layer);
                c.setPattern(layer + ".*");
            }
        }
        // The diagrams go into the depot as XML. The finally block closes the stream even if
        // output fails.
        OutputStream out = depot.getDiagramsWriteStream();
        try {
            com.miretra.util.xml.XmlUtil.OUTPUTTER.output(new Document(m.toXml(0)), out);
        } finally {
            out.close();
        }
        return dir;
    }

    @Test
    public void theBuilderConnectsThroughItsSettingsAndKeepsItsStateAcrossRestarts() throws Exception {
        File rep = repository();
        File ws = tmp.newFolder("ws");
        UserSettings us = new UserSettings();
        us.setEnabled(true);
        us.setRepository(rep.getPath());
        us.setProject("app");
        // save returns what it wrote, and instanceof also fails on null.
        assertTrue(us.save(ws.getPath()) instanceof File);

        JavaBuilder b = new JavaBuilder(LISTENER);
        // A new builder has no layering until restoreState reads the settings.
        assertFalse(b.isLayeringConfigured());
        b.restoreState(ws.getPath());
        assertTrue(b.isLayeringConfigured());
        assertEquals(2, b.getNumLayeringModels());
        // No build has run yet, so there are no violations.
        assertTrue(b.getBuildViolations().isEmpty());

        File state = tmp.newFolder("state");
        // The state written here is the only input for the second builder, which is restored from
        // this folder rather than from the workspace.
        b.saveState(state.getPath());
        assertTrue(new File(state, IBuilder.BUILDER_STATE_FILENAME).isFile());
        JavaBuilder again = new JavaBuilder(LISTENER);
        again.restoreState(state.getPath());
        assertTrue(again.isLayeringConfigured());
        assertEquals(2, again.getNumLayeringModels());
    }

    @Test
    public void withoutSettingsOrWithAnUnknownProjectNoLayeringIsConfigured() throws Exception {
        JavaBuilder b = new JavaBuilder(LISTENER);
        // An empty folder holds no settings, so nothing is configured. getViolations still returns
        // a non-null result.
        b.restoreState(tmp.newFolder("empty").getPath());
        assertFalse(b.isLayeringConfigured());
        assertEquals(0, b.getNumLayeringModels());
        assertNotNull(b.getViolations());

        File ws = tmp.newFolder("ws");
        UserSettings us = new UserSettings();
        us.setRepository(repository().getPath());
        // The repository is valid but has no depot "other", so restoring still leaves layering
        // unconfigured.
        us.setProject("other");
        us.save(ws.getPath());
        b.restoreState(ws.getPath());
        assertFalse(b.isLayeringConfigured());

        try {
            new JavaBuilder(null);
            fail("accepted no listener");
        } catch (PluginException expected) {
        }
    }

    /** Selecting a diagram cell narrows the violation breakout to the violations with an end in the cell. */
    @Test
    public void aSelectedCellNarrowsTheViolationBreakoutToTheViolationsWithAnEndInIt() throws Exception {
        File rep = repository(), ws = tmp.newFolder("ws");
        UserSettings us = new UserSettings();
        us.setEnabled(true);
        us.setRepository(rep.getPath());
        us.setProject("app");
        us.save(ws.getPath());
        JavaBuilder b = new JavaBuilder(LISTENER);
        b.restoreState(ws.getPath());
        // The breakout panel is taken before the build. Its table is read after
        // refreshGUIComponents.
        DependencyTablePanel breakout = (DependencyTablePanel) b.getViolationsTableComponent(null);
        String classes = new File(tmp.getRoot(), "classes").getPath();
        b.build(us, classes, classes, false, null);
        b.refreshGUIComponents(true, true);
        DependencyTable rows = OpenedWindow.find(breakout, DependencyTable.class).get(0);
        // Three upward dependencies times two diagrams gives 6 rows.
        assertEquals(6, rows.getRowCount()); // core -> ui, db -> core and db -> ui, in each diagram

        // The diagrams panel is shown in a sized frame so its items have bounds to press on.
        JFrame frame = new JFrame();
        frame.add(b.createDiagramsPanel());
        frame.setSize(600, 400);
        frame.setVisible(true);
        final LayeringDiagram diagram = OpenedWindow.find(frame, LayeringDiagram.class).get(0);
        // a press on the name of core, which the line db -> ui crosses, selects the cell
        SwingUtilities.invokeAndWait(() -> {
            // Row 1, cell 0 is core. The centre of its bounds is converted through the camera into
            // the diagram's local coordinates before the press is dispatched.
            Rectangle2D r = diagram.getViewMap().getItemByModel(diagram.getGrid().getRow(1).getCell(0)).getGlobalFullBounds();
            Point2D p = diagram.getCamera().viewToLocal(new Point2D.Double(r.getCenterX(), r.getCenterY()));
            diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
        });
        assertEquals("[core]", String.valueOf(diagram.getSelectedItems()));
        // a press in the ui cell, off its name, on the box the line core -> ui ends in, selects the cell
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 is ui. An x of 3 past its left edge stays inside the cell but away from the
            // centred name.
            Rectangle2D r = diagram.getViewMap().getItemByModel(diagram.getGrid().getRow(0).getCell(0)).getGlobalFullBounds();
            Point2D p = diagram.getCamera().viewToLocal(new Point2D.Double(r.getX() + 3, r.getCenterY()));
            diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
        });
        // The frame is disposed before the assertions, so it goes away even if one of them fails.
        frame.dispose();
        assertEquals("[ui]", String.valueOf(diagram.getSelectedItems()));
        // With ui selected, 4 rows remain, matching core -> ui and db -> ui in each of the two
        // diagrams.
        assertEquals(4, rows.getRowCount());
        assertEquals("ui.View", ((LSRDependency) rows.getRowObject(0)).getNavigatableTargetName());
        // the selected dependency lines of db, db -> core and db -> ui: the violations they carry
        breakout.diagramItemSelected(diagram, ((EditTarget) diagram.getGrid().getRow(2).getCell(0)).getLinks());
        // db's links carry db -> core and db -> ui. That is 2 per diagram, 4 rows in all, and each
        // row has db.Store as its source.
        assertEquals(4, rows.getRowCount());
        assertEquals("db.Store", ((LSRDependency) rows.getRowObject(0)).getNavigatableSourceName());
    }

    /** A build polling more often than the check interval still gets a settings check once the interval is up. */
    @Test
    public void aSettingsCheckFallsDueOnceTheIntervalHasPassedSinceTheLastDueCheckHoweverOftenItIsPolled() {
        // checkInterval and lastSettingsCheck are fields, set here directly against the real
        // clock.
        BuilderSettings s = new BuilderSettings(JavaBuilder.languagePack);
        s.checkInterval = 5000;
        s.lastSettingsCheck = System.currentTimeMillis() - 3000; // the last due check was 3 s ago
        // 3000 ms since the last due check is less than the 5000 ms interval.
        assertFalse(s.isSettingsCheckDue());
        s.lastSettingsCheck -= 3000; // 3 more seconds pass, 6 s since the last due check
        // 6000 ms is past 5000 ms, so a check is due.
        assertTrue("no check due 6 s after the last due one", s.isSettingsCheckDue());
    }
}
