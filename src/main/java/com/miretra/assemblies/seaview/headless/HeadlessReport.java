package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectSpec;
import com.miretra.seaview.Repository;

import java.io.File;

/** A headless operation that writes a report about a project. */
public abstract class HeadlessReport extends HeadlessTaskBase {

    protected HeadlessReport(String name) {
        super(name);
    }

    protected abstract void reset();

    protected abstract String getTitle();

    protected abstract String getBuildName();

    @Override
    public void configure(OperationContext context) throws Exception {
        super.configure(context);
        execute(new ReportContext(context));
    }

    @Override
    public void postProcess() throws Exception {
        reset();
        super.postProcess();
    }

    /** Starts the report; subclasses write it. */
    protected void execute(ReportContext context) throws Exception {
        HeadwayLogger.info(getTitle() + (getBuildName() != null ? " for " + getBuildName() : ""));
    }

    /** The project named by the "project-spec" option, or null when none is given. */
    protected ProjectSpec getProjectSpec(ReportContext context) throws Exception {
        String spec = getOption("project-spec", context);
        return spec == null ? null : new ProjectSpec(context.getProject().getLanguagePack(), new File(spec));
    }

    /** Checks that the repository holds the named project. */
    protected void loadProject(ReportContext context, Repository repository, String projectName, ProjectSpec spec) throws Exception {
        if (repository.findDepot(projectName) == null)
            throw new S101HeadlessRuntimeException("Project '" + projectName + "' not found in repository " + repository.getName());
        HeadwayLogger.info("Reporting on " + spec.getShortName() + " against project '" + projectName + "'");
    }
}
