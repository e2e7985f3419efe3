/*
 * Writes a depot with three snapshots into a new local repository, reads it back through a second
 * repository instance, and checks the depot state and what SnapshotTableModel shows for it. A
 * second test calls the table's class count and date columns directly with depot objects. The
 * support given to the context reports no language pack and a client mode of true.
 */
package com.miretra.seaview.wizard;

import static org.junit.Assert.*;

import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.icons.IconLoader;
import java.io.File;
import java.util.Date;
import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SnapshotTableModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static RepositoryWizardContext context() {
        return new RepositoryWizardContext(new RepositoryWizardContext.Support() {
            public com.miretra.seaview.LanguagePack getPlatform() { return null; }
            public boolean isClient() { return true; }
        }, (IconLoader) null);
    }

    @Test
    public void aDepotsSnapshotsWrittenToARepositoryAreListedAfterReadingBack() throws Exception {
        File dir = new File(tmp.getRoot(), "repo");
        LocalRepository rep = LocalRepository.create(null, dir, new Element("xs"));
        Depot depot = rep.createDepot("my app");
        Snapshot old = rep.createSnapshot(depot, "v1", new Date(1000L));
        Snapshot mid = rep.createSnapshot(depot, "v2", new Date(2000L));
        Snapshot neu = rep.createSnapshot(depot, "v3", new Date(3000L));
        // Only v1 and v3 are recorded: v1 as a lite view of size 12, v3 as not lite with size 0.
        // v2 is created but never recorded, yet it still has a snapshot folder.
        rep.recordSnapshot(old, true, 12);
        rep.recordSnapshot(neu, false, 0);
        rep.save();
        assertTrue(rep.getSnapshotDir(mid).isDirectory());
        try {
            // Creating a repository over an existing folder must fail with an IOException, even
            // with a null root element.
            LocalRepository.create(null, dir, null);
            fail("created a repository over an existing one");
        } catch (java.io.IOException expected) {
        }

        LocalRepository back = new LocalRepository(null, dir);
        Depot d = back.findDepot("my app");
        assertEquals(1, back.getNumDepots());
        assertEquals("v3", d.getLatestSnapshot().getLabel());
        assertEquals(12, d.findSnapshotByLabel("v1").getSize());
        assertTrue(d.findSnapshotByLabel("v1").isLiteView());
        assertFalse(d.findSnapshotByLabel("v3").isLiteView());
        // With three snapshots in the depot, the suggested next label is Snapshot 4.
        assertEquals("Snapshot 4", d.suggestLabel());

        SnapshotTableModel m = new SnapshotTableModel(context());
        m.setDepot(d);
        assertEquals(3, m.getRowCount());
        java.util.Map<String, Integer> rowOf = new java.util.HashMap<>();
        // Rows are mapped by label so the test does not depend on any row order.
        for (int r = 0; r < m.getRowCount(); r++)
            rowOf.put(((Snapshot) m.getValueAt(r, 0)).getLabel(), r);
        assertEquals(3, rowOf.size());
        assertEquals(12, m.getValueAt(rowOf.get("v1"), 2));
        assertEquals(1000L, m.getValueAt(rowOf.get("v1"), 1));
        // v3 was recorded with size 0, and its count cell is null rather than 0.
        assertNull("no size, no count", m.getValueAt(rowOf.get("v3"), 2));

        // Given v2, the model keeps just v1, the snapshot dated 1000 ms.
        m.setSnapshotsAfter(d.findSnapshotByLabel("v2"));
        assertEquals(1, m.size());
        assertSame(d.findSnapshotByLabel("v1"), m.get(0));
    }

    @Test
    public void depotRowsShowTheirLatestSnapshotOrNothing() throws Exception {
        LocalRepository rep = LocalRepository.create(null, tmp.newFolder("r"), null);
        Depot full = rep.createDepot("a");
        // Two depots with the same name still get different folders.
        Depot empty = rep.createDepot("a");
        assertNotEquals(rep.getDepotDir(full), rep.getDepotDir(empty));
        rep.recordSnapshot(rep.createSnapshot(full, "only", new Date(5L)), false, 7);
        SnapshotTableModel.ClassCountColumn count = new SnapshotTableModel.ClassCountColumn();
        assertEquals(7, count.extractValue(full));
        assertNull(count.extractValue(empty));
        // A value that is not a depot passes through the column unchanged.
        assertEquals("other", count.extractValue("other"));
        assertEquals(5L, new SnapshotTableModel.DateColumn().extractValue(full));
    }
}
