package com.miretra.seaview.browser.common.metrics;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.BrowserWindow;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectOpeningTest;
import com.miretra.seaview.browser.common.relations.SideTablePanel;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.DescriptorColumn;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import org.junit.Test;

/** The "(new)" column of a dependency list as the program builds it (needs a display). */
public class NewItemColumnTest {

    /** Once a comparison is cleared the column is hidden again and cannot be dragged back open. */
    @Test
    public void theColumnHiddenWhenAComparisonIsClearedCannotBeWidened() throws Exception {
        File home = Files.createTempDirectory("new-item").toFile();
        final BrowserWindow window = ProjectOpeningTest.window(home);
        try {
            LocalRepository rep = LocalRepository.create(null, new File(home, "repo"), null);
            final Snapshot snapshot = rep.createSnapshot(rep.createDepot("app"), "v1", new Date(1000L));
            final TableColumn[] column = new TableColumn[1];
            SwingUtilities.invokeAndWait(() -> {
                // column 3 of the dependency list is its new-item column
                JTable table = new SideTablePanel(window.getContext()).getTable();
                NewItemColumn newItems = (NewItemColumn) ((DescriptorColumn) ((DependencyTableModel) table.getModel()).getColumn(3)).getDescriptor();
                newItems.projectCompared(null, snapshot);
                newItems.projectCompared(null, null);
                column[0] = table.getColumnModel().getColumn(3);
            });
            assertEquals(0, column[0].getMaxWidth());
        } finally {
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }
}
