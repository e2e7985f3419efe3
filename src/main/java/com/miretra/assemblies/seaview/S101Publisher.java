/*
 * Publishes a project snapshot to a repository from the command line. main loads the language pack
 * first, so every usage message can describe project specifications through its project factory.
 * It then checks the arguments and lets the constructor do all the work. The constructor opens a
 * local or web repository from argument 0, takes the depot name from argument 1 and the project
 * from argument 2 onward. It turns the options into settings on a PublishJob and runs the job.
 * Constructor exceptions end the process with status 2; usage problems end it with status 1.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.Repository;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.WebRepository;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.seaview.pages.export.PublishJob;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.cli.CommandLineArgs.ArgumentSpec;

import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

public class S101Publisher extends SeaviewLauncher {

    private S101Publisher(ViewerHandlers handlers, CommandLineArgs args) throws Exception {

        super(handlers, args);

        // get the repository
        String repLocation = args.getArgument(0).value;

        Repository rep = null;

        // Any location starting with "http", including "https", is opened as a web repository and
        // must parse as a URL. Everything else is treated as a local directory path.
        if (repLocation.startsWith("http")) {

            rep = new WebRepository(this.handlers, new URL(repLocation));

        } else {

            rep = new LocalRepository(this.handlers, ensureDirectory(repLocation, false));

        }

        // get the depot name
        String depotName = args.getArgument(1).value;

        // get the project
        ModuleNode mr = createProject(2, args);
        // The project specification begins at argument 2. A null result prints usage and exits 1,
        // so mr is non-null from here on.
        if (mr == null) {
            showUsage(this.handlers.getProjectFactory());
        }

        String label = args.getOption("label");

        // date
        Date date = null;
        String dateString = args.getOption("date");
        // Without -date the snapshot date stays null. The text is parsed with the default locale's
        // date format, the same format showUsage prints as today's date. Unparseable text throws
        // ParseException, which main turns into exit status 2.
        if (dateString != null) {
            date = DateFormat.getDateInstance().parse(dateString);
        }

        String rpkey = args.getOption("rpkey");

        // overwrite
        ArgumentSpec overwriteSpec = args.findOption("overwrite");

        // flags
        ArgumentSpec archSpec = args.findOption("diagrams");
        ArgumentSpec actionSpec = args.findOption("actions");
        ArgumentSpec pseudoPubSpec = args.findOption("pseudoPublish");

        // Passing -enforce or -onlyNew throws before any job is created, so main ends the process
        // with status 2.
        if (args.findOption("enforce") != null) {
            throw new IllegalArgumentException(
                    "[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality."
                    );
        }

        if (args.findOption("onlyNew") != null) {
            throw new IllegalArgumentException(
                    "[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality."
                    );
        }

        PublishJob job = new PublishJob(this);

        // Handlers, module and repository go into the job context first; the layering and
        // restructuring systems below are added to the same context.
        job.getContext().setHandlers(handlers);
        job.getContext().setModule(mr);
        job.getContext().setRepository(rep);

        // Each flag only takes effect when the module settings supply the matching system: the
        // diagrams are the layering system, the actions the restructuring system.
        if (archSpec != null && mr.getSettings() != null && mr.getSettings().getLayeringRuntime() != null) {
            job.getContext().setLayeringSystem(mr.getSettings().getLayeringRuntime());
            job.setPublishArchitecture(true);
        }

        if (actionSpec != null && mr.getSettings() != null && mr.getSettings().getRestructuring() != null) {
            job.getContext().setRestructuringSystem(mr.getSettings().getRestructuring());
            job.setPublishActions(true);
        }

        job.setDepotName(depotName);
        job.setLabel(label);
        job.setDate(date);
        job.setPublishKey(rpkey);
        // Prompting for a key is switched off, so the key is only what -rpkey supplied, or null
        // when absent.
        job.setPromptForKey(false);

        // -pseudoPublish makes the job skip publishing and -overwrite makes it rebuild the
        // snapshot.
        if (pseudoPubSpec != null) {
            job.setSkipPublish(true);
        }

        if (overwriteSpec != null) {
            job.setRebuildSnapshot(true);
        }

        // The job runs inside the constructor, so constructing the object performs the whole
        // publish.
        job.run();

        HeadwayLogger.info("Done");

    }

    @Override
    protected String getDescription() {

        return "Batch publisher";
    }

    @Override
    protected String getFeatureName() {
        return Branding.getBrand().getBrandedFeature("publisher");
    }

    public static void main(String[] args) throws Exception {

        ViewerHandlers handlers = SeaviewDefaults.loadLanguagePack();

        try {

            CommandLineArgs cla = new CommandLineArgs(args);

            // Fewer than two arguments leaves out the repository or the depot name; showUsage
            // exits 1 and does not return.
            if (cla.argumentCount() < 2) {
                showUsage(handlers.getProjectFactory());
            }

            if (!acceptsProject(handlers.getProjectFactory(), 2, cla)) {
                showUsage(handlers.getProjectFactory());
            }

            // instantiate and run
            try {
                new S101Publisher(handlers, cla);
                System.exit(0);
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
                System.exit(2);
            }

        } catch (Exception e) {
            // Failures from parsing the arguments land here and show usage after the message is
            // logged.
            HeadwayLogger.warning(e.getMessage());
            showUsage(handlers.getProjectFactory());
        }

    }

    private static void showUsage(ProjectFactory pf) {

        final String[] repPathLines = new String[] {
            "The path to the " + Branding.getBrand().getAppName() + " repository root directory",
        };

        final String[] repProjectLines = new String[] {
            "The name of the project in the repository to which this snapshot will be",
            "published (a new repository project will be created automatically if the",
            "named project does not exist)",
        };

        final String[] labelLines = new String[] {
            "A label for the snapshot, typically the version number. If specified, this",
            "must be unique within the repository project",

        };

        // The example date is formatted with the same default DateFormat the constructor parses
        // with, so the printed form is one the parser accepts.
        final String[] dateLines = new String[] {
            "A date for the snapshot. If specified, this must be unique within the",
            "repository project. The format for today's date is " + DateFormat.getDateInstance().format(new Date()),

        };

        final String[] keyLines = new String[] {
            "Remote publish key. Required if publishing to a web repository that is",
            "password-protected",
        };

        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] " + S101Publisher.class.getName() + " <rep-path> <rep-project> <project-spec> [-label=<label>] [-date=<date>] [-rpkey=<key>]");
        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();

        logBlock("rep-path", repPathLines);
        logBlock("rep-project", repProjectLines);
        logProjectSpec(pf);

        HeadwayLogger.warning();
        HeadwayLogger.info("Optional arguments");
        HeadwayLogger.warning();

        logBlock("label", labelLines);
        logBlock("date", dateLines);
        logBlock("rpkey", keyLines);

        HeadwayLogger.warning();
        logExamples(pf);

        System.exit(1);

    }

}
