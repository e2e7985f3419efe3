package com.miretra.assemblies.seaview.headless;

import com.miretra.seaview.Depot;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.Repository;

import java.io.File;

/** A headless operation that publishes a project given by its "project-spec" option. */
public abstract class ProjectPublisher extends HeadlessTaskBase {

    /** Options: the violations report file and the directory the diagram images go to. */
    public static final String VIOLATIONS_REPORT = "violations-report";
    public static final String DIAGRAMS_DIR = "diagrams-dir";

    protected ProjectPublisher(String name) {
        super(name);
    }

    /** Checks the project is named and reports whether the repository holds it already. */
    protected void prepareProject(HeadlessArguments args, Repository repository, String projectName, ModuleNode module) {
        // Checked before the repository lookup, which needs the name.
        if (projectName == null)
            throw new S101HeadlessRuntimeException("Option 'project' is required.");
        Depot depot = repository.findDepot(projectName);
        // "(new)" when the repository has no depot of that name yet.
        System.out.println(module.getShortName() + " -> project '" + projectName + "' in " + repository.getName()
                + (depot == null ? " (new)" : " (" + depot.getNumSnapshots() + " snapshots)"));
    }

    /** The command used when the pipeline gives none. */
    protected void setDefaultCommand(String defaultCommand) {
        // "headless" counts as no command, so the default replaces it too.
        if (command == null || command.equals("headless"))
            command = defaultCommand;
    }

    protected abstract void releaseResources();

    protected abstract String getPublisherName();

    protected abstract String getFeatureName();

    @Override
    public void configure(OperationContext context) throws Exception {
        // Publishing runs during configure, right after the superclass has configured.
        super.configure(context);
        publish(new HeadlessArguments(context.getProcessor(), getOptions()));
    }

    @Override
    public void postProcess() throws Exception {
        // Subclass resources are released before the superclass finishes.
        releaseResources();
        super.postProcess();
    }

    /** Checks that a project is given; subclasses publish it. */
    protected void publish(HeadlessArguments args) throws Exception {
        // The value is not kept; the call only fails the run when "project-spec" is missing.
        resolveOption("project-spec", args, true);
        System.out.println(getPublisherName() + " (" + getFeatureName() + ")");
    }

    /** The project named by the "project-spec" option, or null when none is given. */
    protected ModuleNode getProjectSpec(HeadlessArguments args) throws Exception {
        String spec = getOption("project-spec", args);
        if (spec == null)
            return null;
        // A relative spec path is resolved against the working directory.
        return args.getApplication().getLanguagePack().getProjectFactory().load(new File(spec));
    }
}
