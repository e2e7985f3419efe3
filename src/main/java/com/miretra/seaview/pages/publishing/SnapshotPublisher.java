package com.miretra.seaview.pages.publishing;

import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.seaview.Depot;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Repository;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.seaview.pages.export.PublishJob;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

/**
 * Publishes a project as a snapshot without user interaction (headless builds). The project,
 * repository and services are set on the context; the options below steer the publish.
 */
public class SnapshotPublisher {

    private final PublishJob job;
    private boolean useBaselineSettings = false;
    private boolean useBaselineSnapshot = false;
    private String repositoryRoot;
    private String outputFolder;
    /**
     * Metrics are on by default; diagrams and violation logging are off until set.
     */
    private boolean produceDiagrams = false, logViolations = false, produceMetrics = true;

    public SnapshotPublisher(SeaviewDefaults application) {
        this.job = new PublishJob(application);
    }

    /** The settings of the publish: project, repository, services and baselines. */
    public XmlSettingsElement getContext() {
        return job.getContext();
    }

    public void setUseBaselineSettings(boolean use) { this.useBaselineSettings = use; }
    public void setUseBaselineSnapshot(boolean use) { this.useBaselineSnapshot = use; }
    public void setRepositoryRoot(String root) { this.repositoryRoot = root; }
    public void setSnapshotLabel(String label) { job.setLabel(label); }
    public void setSnapshotDate(Date date) { job.setDate(date); }
    public void setOutputFolder(String folder) { this.outputFolder = folder; }
    /** Without interaction a bad publish key fails instead of prompting. */
    public void setInteractive(boolean interactive) { job.setPromptForKey(interactive); }
    public void setProduceDiagrams(boolean b) { this.produceDiagrams = b; }
    public void setLogViolations(boolean b) { this.logViolations = b; }
    public void setProduceMetrics(boolean b) { this.produceMetrics = b; }

    /**
     * Publishes into the project's associated depot, or one named after the project; the options
     * are also handed to the job as properties of the context (produce-metrics, log-violations).
     */
    public void run() throws Exception {
        XmlSettingsElement context = getContext();
        ProjectModel project = context.getProvider(true);
        // A module node publishes into its associated depot; any other project, or a module
        // without one, uses its short name.
        String depot = project instanceof ModuleNode ? ((ModuleNode) project).getDepot() : null;
        job.setDepotName(depot != null ? depot : project.getShortName());
        ProjectSettings settings = project.getSettings();
        // the project's diagrams are published and checked, as by the batch publisher's -diagrams
        if (produceDiagrams && settings.getLayeringRuntime() != null) {
            context.setLayeringSystem(settings.getLayeringRuntime());
            job.setPublishArchitecture(true);
        }
        // the baseline's transformations and excludes apply, as with check-architecture's useBaseline options
        if (useBaselineSettings)
            importBaseline(settings, project.getContext().getProjectFactory().load(
                    new File((String) context.getProperty(XmlSettingsElement.baselineSettingsKey))).getSettings());
        // When both options are set, the settings file's baseline is imported first, then the
        // snapshot's, into the same settings.
        if (useBaselineSnapshot) {
            Depot target = context.getRepository(true).findDepot(job.getDepotName());
            Snapshot baseline = target == null ? null : target.findSnapshotByLabel((String) context.getProperty(XmlSettingsElement.baselineSnapshotKey));
            // A missing depot or label is silently skipped, and the publish goes on without that
            // baseline.
            if (baseline != null)
                importBaseline(settings, baseline.getSettings());
        }
        // All options are set before job.run, which reads them from the context.
        context.setProperty("use-baseline-settings", Boolean.valueOf(useBaselineSettings));
        context.setProperty("use-baseline-snapshot", Boolean.valueOf(useBaselineSnapshot));
        context.setProperty("produce-diagrams", Boolean.valueOf(produceDiagrams));
        context.setProperty("log-violations", Boolean.valueOf(logViolations));
        context.setProperty("produce-metrics", Boolean.valueOf(produceMetrics));
        if (repositoryRoot != null)
            context.setProperty("repository-root", repositoryRoot);
        if (outputFolder != null)
            context.setProperty("output-folder", outputFolder);
        // run may return null; nothing is copied in that case.
        Snapshot published = (Snapshot) job.run();
        // the violations report and diagram images of the snapshot are copied to the output folder
        Repository repository = context.getRepository(true);
        // Files are copied only from local repositories, whose snapshot directory is on disk.
        if (outputFolder != null && published != null && repository instanceof LocalRepository) {
            File[] files = ((LocalRepository) repository).getSnapshotDir(published).listFiles();
            new File(outputFolder).mkdirs();
            // Only violations.xml and PNG images are copied; files of the same name in the output
            // folder are overwritten.
            for (int i = 0; i < files.length; i++)
                if (files[i].getName().equals("violations.xml") || files[i].getName().endsWith(".png"))
                    Files.copy(files[i].toPath(), new File(outputFolder, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void importBaseline(ProjectSettings settings, ProjectSettings baseline) {
        settings.importTransformations(baseline.getTransformations());
        settings.importExcludes(baseline.getExcludes());
    }
}
