/*
 * Drives the Maven page of the new-project wizard without showing it. The first test hands the
 * page one root pom through the settings and onEnter, then waits for the Statistics table to fill
 * in the background. It then compares the first rows of the Details and Statistics tables. The
 * second test adds three root poms, the middle one unparseable, through the page's add action,
 * using a file chooser that returns a prepared file. It then checks what isValidFor copies into
 * empty settings.
 */
package com.miretra.assemblies.seaview.java;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.wizard.WizardListener;
import com.miretra.widgets.wizard.WizardPanel;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Maven page of the new-project wizard (needs a display). */
public class PomBrowserPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the first row's values column by column, so a whole row can be compared in one
     * assertion.
     */
    static List<Object> row(JTable table) {
        List<Object> row = new ArrayList<Object>();
        for (int c = 0; c < table.getColumnCount(); c++) row.add(table.getValueAt(0, c));
        return row;
    }

    /** The Details tab tables the root pom's module by its ids, packaging and pom; Statistics counts its packaging. */
    @Test
    public void theDetailsAndStatisticsTabsTableTheModules() throws Exception {
        File pom = tmp.newFile("pom.xml");
        Files.writeString(pom.toPath(), "<project><modelVersion>4.0.0</modelVersion><groupId>g</groupId>"
                + "<artifactId>app</artifactId><version>1.0</version></project>");
        // An output folder beside the pom, as Maven lays it out. The second test prepares each pom
        // the same way.
        new File(tmp.getRoot(), "target/classes").mkdirs();
        JavaProjectSettings settings = new JavaProjectSettings(new JLanguagePack());
        // The page receives a mutable ArrayList, since List.of alone would be immutable.
        settings.setPomRootFiles(new ArrayList<Object>(List.of(pom)));
        PomBrowserPanel page = new PomBrowserPanel();
        page.onEnter(settings);
        JTable details = OpenedWindow.find(OpenedWindow.find(page, DetailsPanel.class).get(0), JTable.class).get(0);
        JTable statistics = OpenedWindow.find(OpenedWindow.find(page, StatisticsPanel.class).get(0), JTable.class).get(0);
        // The Statistics table fills asynchronously. The loop polls up to 100 × 100 ms = 10 s, and
        // the empty invokeAndWait lets event-queue tasks posted before it run first.
        for (int i = 0; i < 100 && statistics.getRowCount() == 0; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals(List.of("ArtifactId", "GroupId", "Packaging", "BuildFile"),
                List.of(details.getColumnName(0), details.getColumnName(1), details.getColumnName(2), details.getColumnName(3)));
        // The pom has no packaging element, so jar is Maven's default. The build file is shown as
        // a canonical file.
        assertEquals(List.of("app", "g", "jar", pom.getCanonicalFile()), row(details));
        assertEquals("[jar, 1, true]", row(statistics).toString());
    }

    /** A pom that fails to parse leaves the classpath of the root poms added before it. */
    @Test
    public void aBrokenPomKeepsTheClasspathOfThePomsAlreadyAdded() throws Exception {
        // A pom prefix that ends inside artifactId. Each good pom closes it with its own id.
        String project = "<project><modelVersion>4.0.0</modelVersion><groupId>g</groupId><version>1.0</version><artifactId>";
        // A one-element array, so the chooser below can read the file set for the current round.
        final File[] chosen = new File[1];
        PomBrowserPanel page = new PomBrowserPanel();
        // The listener releases a permit on each onPanelEntered. The loop waits for one permit per
        // add, so each add finishes before the next begins.
        final Semaphore parsed = new Semaphore(0);
        page.addListener(new WizardListener() {
            public void panelChanged(WizardPanel p) {
            }
            public void onPanelEntered(WizardPanel p) {
                parsed.release();
            }
        });
        PomBrowserPanel.AddRootPomAction add = page.new AddRootPomAction();
        // This chooser shows no dialog. It selects and returns the file prepared for the round.
        add.fileChooser = new RecentFileChooser(FileChooserFactory.getInstance()) {
            public File showDialog(Component parent, String title) {
                setSelectedFile(chosen[0]);
                return chosen[0];
            }
        };

        // Three rounds: one, bad (XML cut off mid-tag) and two.
        for (String[] p : new String[][] {{"one", project + "one</artifactId></project>"}, {"bad", "<project><broken"},
                {"two", project + "two</artifactId></project>"}}) {
            File dir = tmp.newFolder(p[0]);
            new File(dir, "target/classes").mkdirs();
            // Files.writeString returns the path it wrote.
            chosen[0] = Files.writeString(new File(dir, "pom.xml").toPath(), p[1]).toFile();
            add.actionPerformed(null);
            // The broken pom must also report back within 20 s, or the test fails here.
            assertTrue(parsed.tryAcquire(20, TimeUnit.SECONDS));
        }

        JavaProjectSettings settings = new JavaProjectSettings(new JLanguagePack());
        // The settings start empty, so the two poms and two classpath entries come from the page.
        // The bad pom adds neither, and "one" is kept.
        assertTrue(page.isValidFor(settings));
        assertEquals(2, settings.getPomRootFiles().size());
        assertEquals(2, settings.getClasspath().size());
    }
}
