/*
 * Builds a local repository with one depot and one snapshot, writes an offenders file into that
 * snapshot, and saves user settings that name the repository and project. A JavaBuilder then
 * restores its state from the settings folder and must report the one offender with the file's
 * figures. The test checks the offender both as a navigatable item and in the rendered cells of
 * the offenders table.
 */
package com.miretra.assemblies.plugin.java;

import static org.junit.Assert.assertEquals;

import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.Snapshot;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaBuilderOffendersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The XS Offenders tab lists the offenders published with the snapshot the plug-in connects to, each with
     * the figures the offenders file holds, shown as the viewer's offenders panel shows them.
     */
    @Test
    public void buildOffendersAreThePublishedOnesAsItemsToNavigateTo() throws Exception {
        File dir = new File(tmp.getRoot(), "repo");
        LocalRepository rep = LocalRepository.create(null, dir, null);
        Depot depot = rep.createDepot("app");
        Snapshot snap = rep.createSnapshot(depot, "v1", new Date(1000L));
        rep.recordSnapshot(snap, false, 3);
        rep.save();
        OutputStream out = snap.getComponent("xs-offenders.hsx").openOutputStream();
        // One class node with xs 30 and size 66 and two metrics, Fat 3 and Tangled 0.2; the
        // assertions below read each of these figures back.
        out.write(("<offenders count=\"1\"><node xs-name=\"ui.View\" xs-type=\"class\" path=\"ui/View\" xs=\"30\" size=\"66\">"
            + "<metric name=\"Fat\" value=\"3\" threshold=\"120.0\"/><metric name=\"Tangled\" value=\"0.2\" threshold=\"0.0\"/></node></offenders>").getBytes("UTF-8"));
        out.close();
        File ws = tmp.newFolder("ws");
        UserSettings us = new UserSettings();
        us.setEnabled(true);
        us.setRepository(dir.getPath());
        us.setProject("app");
        // restoreState below is given this same folder, which is how the builder reaches the
        // repository and project.
        us.save(ws.getPath());

        JavaBuilder builder = new JavaBuilder(JavaBuilderTest.LISTENER);
        builder.restoreState(ws.getPath());
        List offenders = builder.getBuildOffenders();

        assertEquals(1, offenders.size());
        NavigatableItem item = (NavigatableItem) offenders.get(0);
        assertEquals("ui/View", item.getPathToNavigateTo());
        assertEquals("class", item.type);
        IOffender offender = (IOffender) item;
        assertEquals("ui.View", offender.getName());
        assertEquals(Integer.valueOf(30), offender.getXS());
        // The node carries no earlier figure, and the old XS is expected to be 0.
        assertEquals(Integer.valueOf(0), offender.getOldXS());
        assertEquals(Integer.valueOf(66), offender.getSize());
        assertEquals(Integer.valueOf(3), offender.getFat());
        assertEquals(0.2, offender.getTangle().doubleValue(), 1e-9);

        JTable tab = OpenedWindow.find(builder.getOffendersTableComponent(null), JTable.class).get(0);
        // The table is fetched first and refreshed next, so the cells read below reflect the
        // refresh.
        builder.refreshGUIComponents(false, false);
        List<String> shown = new ArrayList<String>();
        for (int c = 0; c < tab.getColumnCount(); c++)
            shown.add(((JLabel) tab.prepareRenderer(tab.getCellRenderer(0, c), 0, c)).getText());
        // In order: the name, the tangle 0.2 shown as "20%", fat 3, size 66, and 30 in the last
        // two columns.
        assertEquals(Arrays.asList("ui.View", "20%", "3", "66", "30", "30"), shown);
    }
}
