/*
 * Builds the main window from conf/app.xml on the event thread, with a preferences file under a
 * temporary home folder. It then checks three things: the Composition perspective's edge-viewer
 * windowlet got the frame id g-composition.Dependencies, it restored the saved flatten=true into
 * its Flatten trees toggle, and a title it sets shows among the labels of the second perspective
 * tab. The finally block puts the real user.home back and disposes every window, whether or not
 * the checks pass.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.seaview.browser.windowlets.composition.GraphEdgeViewerWindowlet;
import com.miretra.util.ResourceUtil;
import com.miretra.util.prefs.PreferencesFile;
import com.miretra.widgets.icons.IconLoader;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The main window hands each windowlet its frame from conf/app.xml (needs a display; CI runs under xvfb). */
public class WindowletFramesTest {

    /** The Dependencies frame of the Composition tab restores its saved state under its frame id and shows the titles its windowlet sets. */
    @Test
    public void windowletKeepsItsStateUnderItsFrameIdAndTitlesItsFrame() throws Exception {
        String home = System.getProperty("user.home");
        File dir = Files.createTempDirectory("windowlet-frames").toFile();
        // user.home is swapped before the window is built and put back in the finally block, so
        // this run sees the temporary folder as its home.
        System.setProperty("user.home", dir.toString());
        File prefs = new File(dir, "test.ini");
        // The section name is the frame id the windowlet stores under, and flatten=true is the
        // value the toggle assertion below expects to come back.
        Files.writeString(prefs.toPath(), "[g-composition.Dependencies]\nview=1\nflatten=true\n");
        final BrowserWindow[] window = new BrowserWindow[1];
        try {
            // Construction and initialize run inside invokeAndWait so the Swing components are
            // made on the event thread; checked exceptions are wrapped because the Runnable cannot
            // throw them.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    BrowserWindowTest.Defaults app = new BrowserWindowTest.Defaults();
                    app.setPreferences(new PreferencesFile(prefs).load());
                    app.setIconLoader(new IconLoader(ResourceUtil.getResource("/images/")), true);
                    window[0] = new BrowserWindow(app.parseXml("conf/app.xml", "application configuration data").getRootElement(), app, false);
                    window[0].initialize(null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            GraphEdgeViewerWindowlet edges = null;
            // If several windowlets are GraphEdgeViewerWindowlet, the last one wins; if there are
            // none, edges stays null and the next line fails with NullPointerException.
            for (Object w : ((com.miretra.seaview.browser.XmlRegionalAction) window[0].getPerspective("g-composition")).getController().getWindowlets())
                if (w instanceof GraphEdgeViewerWindowlet) edges = (GraphEdgeViewerWindowlet) w;
            assertEquals("g-composition.Dependencies", edges.getFrameId());
            Set<Boolean> flatten = new HashSet<Boolean>();
            for (Component c : edges.getToolBar().getComponents())
                if (c instanceof AbstractButton && "Flatten trees".equals(((AbstractButton) c).getToolTipText()))
                    flatten.add(((AbstractButton) c).isSelected());
            // Comparing the set to {true} requires at least one Flatten trees button, and it
            // requires every such button to be selected.
            assertEquals(Set.of(true), flatten);

            final GraphEdgeViewerWindowlet shown = edges;
            SwingUtilities.invokeAndWait(() -> shown.setTitle("Dependency breakout: a to b"));
            Set<String> labels = new HashSet<String>();
            BrowserWindowTest.labels(((TabGroup) window[0].getChild(0)).perspectiveTabs.tabs.getComponentAt(1), labels);
            assertTrue(labels.toString(), labels.contains("Dependency breakout: a to b"));
        } finally {
            System.setProperty("user.home", home);
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }
}
