package com.miretra.seaview;

import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.xbase.Dicer;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.JobContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.jdom.Document;

/**
 * A project defined by its settings and kept in a project file; it may be associated with a depot
 * in a repository (its link), to which it is published and against which it is compared.
 */
public class ModuleNode extends Project {

    private File file;
    private ProjectSettings settings;
    /**
     * While null, the short name comes from the file name.
     */
    private String name = null;

    public ModuleNode(LanguagePack languagePack, File file, ProjectSettings settings) {
        super(languagePack);
        this.file = file;
        this.settings = settings;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /** Directory the project file lives in, or the working directory for an unsaved project. */
    public String getLocation() {
        // getAbsoluteFile comes first because a bare name like "a.prj" has no parent of its own. A
        // null file means an unsaved project, which resolves against the working directory.
        return file != null ? file.getAbsoluteFile().getParent() : new File(".").getAbsolutePath();
    }

    @Override
    public ProjectSettings getSettings() {
        return settings;
    }

    /** Replaces the settings and marks them unsaved; the caller reloads the model where they change it. */
    public void setSettings(ProjectSettings settings) {
        this.settings = settings;
        // The project is marked dirty even when the same settings object is passed again.
        setDirty(true);
    }

    /** The repository association, held in the settings. */
    public RepositoryLink getLink() {
        // The link lives in the current settings, so getLink, getDepot and getOrigin follow
        // setSettings.
        SnapshotItem a = settings.getAssociate();
        // An associate of any other kind counts as no link.
        return a instanceof RepositoryLink ? (RepositoryLink) a : null;
    }

    public void setLink(RepositoryLink link) {
        settings.setAssociate(link);
        setDirty(true);
    }

    /** Name of the associated depot, or null when not associated. */
    public String getDepot() {
        RepositoryLink link = getLink();
        return link != null ? link.depotName : null;
    }

    /** The snapshot this project was opened from; projects made by the user have none. */
    public SnapshotItem getOrigin() {
        return getLink();
    }

    /** Writes the settings to the project file. */
    public void save() throws Exception {
        if (file == null)
            throw new IllegalStateException("No project file chosen for " + getDisplayName());
        // The existing file is truncated. The dirty flag is cleared only once the write and close
        // have both succeeded.
        OutputStream out = new FileOutputStream(file);
        try {
            com.miretra.util.xml.XmlUtil.OUTPUTTER.output(
                    new Document(settings.buildLocalProjectElement(file, true)), out);
        } finally {
            out.close();
        }
        setDirty(false);
    }

    @Override
    public String getDisplayName() {
        return file != null ? file.getPath() : "(new project)";
    }

    /** Names the project, overriding the name taken from its file. */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getShortName() {
        if (name != null)
            return name;
        if (file == null)
            return "(new project)";
        String n = file.getName();
        // dot > 0 keeps a name such as ".prj" whole. "app.v2.xml" gives "app.v2".
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    @Override
    protected XbSet loadModel(JobContext activity) throws Exception {
        return getContext().getProjectFactory().buildModel(this, activity);
    }

    @Override
    public Graph getGraph(Dicer dicer) throws Exception {
        return dicer.dice(getModel().graph);
    }

    /** A project without detail mode shows the lite model: its classes, without their members. */
    @Override
    public boolean isLiteView() {
        return !settings.getBooleanSetting("detail-mode");
    }

    @Override
    public SnapshotItem getProxy() {
        // A saved project is reopened from its file, and an unsaved one from its repository link,
        // which may be null.
        return file != null ? (SnapshotItem) new FileLink(file) : getLink();
    }

    /** Loads the model with its transformations, for programs that lay it out without the browser. */
    public class Layout {
        public Object getModel() throws Exception {
            return new LoadModelTask().execute();
        }
    }
}
