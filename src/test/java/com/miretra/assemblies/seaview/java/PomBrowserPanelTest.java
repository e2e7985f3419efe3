package com.miretra.assemblies.seaview.java;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
     * The values of the table's first row, across all its columns.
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
        new File(tmp.getRoot(), "target/classes").mkdirs();
        JavaProjectSettings settings = new JavaProjectSettings(new JLanguagePack());
        settings.setPomRootFiles(new ArrayList<Object>(List.of(pom)));
        PomBrowserPanel page = new PomBrowserPanel();
        // The page is entered directly, without a wizard.
        page.onEnter(settings);
        JTable details = OpenedWindow.find(OpenedWindow.find(page, DetailsPanel.class).get(0), JTable.class).get(0);
        JTable statistics = OpenedWindow.find(OpenedWindow.find(page, StatisticsPanel.class).get(0), JTable.class).get(0);
        // The tables fill later. Waits up to 10 s, flushing the event queue each time.
        for (int i = 0; i < 100 && statistics.getRowCount() == 0; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals(List.of("ArtifactId", "GroupId", "Packaging", "BuildFile"),
                List.of(details.getColumnName(0), details.getColumnName(1), details.getColumnName(2), details.getColumnName(3)));
        // The pom names no packaging, yet jar is shown, which is Maven's default. The build file
        // is shown by its canonical path.
        assertEquals(List.of("app", "g", "jar", pom.getCanonicalFile()), row(details));
        // The statistics row holds the packaging, its count of 1, and a true flag.
        assertEquals("[jar, 1, true]", row(statistics).toString());
    }
}
