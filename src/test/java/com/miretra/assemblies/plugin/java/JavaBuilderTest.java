package com.miretra.assemblies.plugin.java;

import static org.junit.Assert.*;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.settings.PluginException;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository2;
import java.io.File;
import java.io.OutputStream;
import java.util.Date;
import org.jdom.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final IBuilderListener LISTENER = new IBuilderListener() {
        public void runtimeRefreshed(IBuilder builder, boolean keepChoiceInTact) {
        }
    };

    /** A repository whose depot "app" has one snapshot and two enforced diagrams. */
    File repository() throws Exception {
        File dir = new File(tmp.getRoot(), "repo");
        Repository2 rep = Repository2.create(null, dir, null);
        Depot depot = rep.createDepot("app");
        rep.recordSnapshot(rep.createSnapshot(depot, "v1", new Date(1000L)), false, 3);
        rep.save();
        LayeringModel m = new LayeringModel('.', false);
        for (String name : new String[] {"Layers", "Tiers"}) {
            Grid g = m.addGrid();
            g.setName(name);
            g.addRow().addCell().setName("ui");
            g.addRow().addCell().setName("core");
        }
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
        assertTrue(us.save(ws.getPath()) instanceof File);

        JavaBuilder b = new JavaBuilder(LISTENER);
        assertFalse(b.isLayeringConfigured());
        b.restoreState(ws.getPath());
        assertTrue(b.isLayeringConfigured());
        assertEquals(2, b.getNumLayeringModels());
        assertTrue(b.getBuildViolations().isEmpty());

        File state = tmp.newFolder("state");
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
        b.restoreState(tmp.newFolder("empty").getPath());
        assertFalse(b.isLayeringConfigured());
        assertEquals(0, b.getNumLayeringModels());
        assertNotNull(b.getViolations());

        File ws = tmp.newFolder("ws");
        UserSettings us = new UserSettings();
        us.setRepository(repository().getPath());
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
}
