package com.miretra.seaview;

import com.miretra.analysis.core.settings.LanguageSettings;
import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xb.GraphModel;
import com.miretra.foundation.restructuring.builder.ModelGraphBuilder;
import com.miretra.foundation.xbase.Dicer;
import com.miretra.foundation.xbase.XBReader;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.JobContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A published, read-only state of a project in a depot. Its model, settings and reports are read
 * from the snapshot's components.
 */
public class Snapshot extends ProjectModel {

    private final Depot depot;
    private final String label;
    private final Date date;
    private final String dirName;
    private int size = 0;
    private boolean detail = true;
    /**
     * The lite model as chosen by the user; isLiteView is also true when no detail was published.
     */
    private boolean liteView = false;
    private boolean veryDirty = false;
    /**
     * Cached by getSettings and null until the first successful read.
     */
    private ProjectSettings settings = null;

    public Snapshot(Depot depot, String label, Date date, String dirName) {
        super(true, depot.getRepository().getLanguagePack());
        this.depot = depot;
        this.label = label;
        this.date = date;
        this.dirName = dirName;
    }

    /** Name of the component holding the model, in lite (normal mode) or detailed form. */
    public static String getXBaseComponentName(boolean lite) {
        return lite ? "xbase-lite.hsx" : "xbase.hsx";
    }

    public Depot getDepot() {
        return depot;
    }

    public String getLabel() {
        return label;
    }

    public Date getDate() {
        return date;
    }

    public long getTimestamp() {
        return date.getTime();
    }

    String getDirName() {
        return dirName;
    }

    URL getLocation() throws IOException {
        // The trailing slash makes component names resolve inside the snapshot directory: dir "s1"
        // under ".../d/" gives ".../d/s1/".
        return new URL(depot.getLocation(), dirName + "/");
    }

    /** Number of items in the published model. */
    public int getSize() {
        return size;
    }

    void setSize(int size) {
        this.size = size;
    }

    /** Whether a detailed model was published besides the lite one. */
    public boolean hasDetail() {
        return detail;
    }

    void setDetail(boolean detail) {
        this.detail = detail;
    }

    @Override
    public boolean isLiteView() {
        // A snapshot published without detail is always lite, whatever setLiteView chose.
        return liteView || !detail;
    }

    /** Chooses the lite model; a change drops the model already loaded. */
    public void setLiteView(boolean liteView) {
        // Only a real change drops the loaded model; setting the same value keeps it.
        if (this.liteView != liteView)
            reset(true);
        this.liteView = liteView;
    }

    /** Set when changes (e.g. transformations) require the snapshot to be republished. */
    public boolean isVeryDirty() {
        return veryDirty;
    }

    public void setVeryDirty(boolean veryDirty) {
        this.veryDirty = veryDirty;
    }

    public LanguagePack getProvider() {
        return getContext();
    }

    public LanguagePack getProject() {
        return getContext();
    }

    public SnapshotComponent getComponent(String name) {
        return new SnapshotComponent(this, name);
    }

    public SnapshotComponent getXBaseComponent(boolean lite) {
        return getComponent(getXBaseComponentName(lite));
    }

    @Override
    public String getDisplayName() {
        return depot.getName() + " - " + label;
    }

    @Override
    public String getShortName() {
        return label;
    }

    @Override
    protected XbSet loadModel(JobContext activity) throws Exception {
        XBReader reader = getContext().getXBReaderWriter().createReader();
        reader.setProgress(activity);
        // The model keeps the builder of the project it was published from.
        if (!(getSettings() instanceof LanguageSettings))
            throw new IllegalStateException("The settings of " + getDisplayName() + " name no model builder");
        // The settings are read before the model stream is opened, so a settings failure leaves no
        // model stream open.
        reader.setBuilder(((LanguageSettings) getSettings()).createModelConfig());
        // Reads the lite or the detailed component to match isLiteView; openStream() inflates it.
        InputStream in = getXBaseComponent(isLiteView()).openStream();
        try {
            XbSet model = reader.read(in);
            return new GraphModel(model.graph, model.builder);
        } finally {
            in.close();
        }
    }

    @Override
    public Graph getGraph(Dicer dicer) throws Exception {
        // Loads on demand when no model is held yet.
        if (getModel() == null)
            new LoadModelTask().execute();
        // The dicer groups the class nodes of the collaboration slice of the preferred view.
        ModelGraph view = getPreferredView();
        // The preferred view is built and stored only when none is held yet.
        if (view == null) {
            view = ModelGraphBuilder.build(getModel(), getContext().getPreferredViewBuilder(), getSettings());
            setView(getContext().getPreferredViewBuilder(), view);
        }
        return dicer.dice(view.slice(getContext().getCollaborationSlicer(), true));
    }

    /** The settings the snapshot was published with, read once from its settings component. */
    @Override
    public ProjectSettings getSettings() throws Exception {
        // Read once. A failure leaves settings null, so the next call tries again.
        if (settings == null) {
            InputStream in = getComponent("settings.hsx").openStream();
            try {
                SAXBuilder builder = new SAXBuilder();
                // External DTDs and entities are not loaded, as with the repository index.
                builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Element root = builder.build(in).getRootElement();
                // Parsed through a ModuleNode the factory builds; only its settings are kept.
                settings = getContext().getProjectFactory().loadFromXml(root).getSettings();
            } finally {
                in.close();
            }
        }
        return settings;
    }

    @Override
    public SnapshotItem getProxy() {
        // Returns a new link on each call; links are equal by key.
        return new RepositoryLink(this);
    }

    @Override
    public String toString() {
        return label;
    }
}
