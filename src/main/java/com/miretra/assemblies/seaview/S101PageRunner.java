/*
 * Runs page requests outside a web server. The constructor builds a page engine over the "pages"
 * folder of the given web-inf directory and opens a local repository. service then renders one
 * relative URL into an output stream. main parses the command line and creates one runner. It
 * passes each argument from the third onward to service, writing every page to standard output.
 * The engine and repository are held in final fields and reused for every request.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.seaview.pages.engine.PageEngine;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.cli.CommandLineArgs.ArgumentSpec;
import com.miretra.util.path.PathLocator;
import com.miretra.util.xml.XmlBuilder;

import java.io.File;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

public class S101PageRunner extends SeaviewLauncher {

    private final PageEngine pageEngine;
    private final LocalRepository repository;

    public S101PageRunner(CommandLineArgs args) throws Exception {
        super(args);

        // load page engine
        File webinfDir = new File(args.getPositional(0).value);

        File pagesDir = new File(webinfDir, "pages");
        // The pages folder is located with the symbolic name of the handlers inherited from the
        // superclass.
        PathLocator pagesLocation = new PathLocator(pagesDir, handlers.getSymbolicName());
        pageEngine = new PageEngine(handlers, pagesLocation);

        HeadwayLogger.info("[INFO] Page engine successfully created");

        // open repository
        repository = new LocalRepository(handlers, new File(args.getPositional(1).value));

        HeadwayLogger.info("[INFO] Repository successfully opened");

    }

    @Override
    protected String getDescription() {

        return "Batch page runner/debugger";
    }

    @Override
    protected String getFeatureName() {
        return null;
    }

    public void service(String request, OutputStream stream) throws Exception {

        // build and invoke page request
        PageRequest pageRequest = new PageRequest(request);
        pageRequest.bind(request);

        XmlBuilder builder = pageEngine.createBuilder(pageRequest);
        XmlSettingsElement settings = pageEngine.createSettings(pageRequest);

        // The repository opened once in the constructor reaches every request through its
        // settings.
        settings.setRepositoryContext(repository);

        builder.attach(settings);

        // The settings element is wrapped in a root "page" element, forming the document handed to
        // the renderer that the engine picks for this request.
        Element element = new Element("page");
        element.getChildren().add(settings.getElement());

        pageEngine.getRenderer(pageRequest).render(pageEngine, pageRequest, settings, new Document(element), stream);
    }

    public static void main(String[] args) throws Exception {

        // Fewer than two arguments means the web-inf or repository directory is missing; showUsage
        // ends the process with status 1 and does not return.
        if (args.length < 2) {
            showUsage();
        }

        try {

            CommandLineArgs cla = new CommandLineArgs(args);

            ArgumentSpec p = cla.getPositional(0);
            // Only the web-inf argument is checked here: a parse error, a null value or an empty
            // value all end with usage.
            if (p.error != null || p.value == null || p.value.length() == 0) {
                showUsage();
            }

            // instantiate and run
            try {

                S101PageRunner runner = new S101PageRunner(cla);

                // Requests start at index 2 because the first two arguments are the directories.
                // With exactly two arguments nothing is rendered, and the process exits 0 once the
                // engine and repository open.
                for (int i = 2; i < args.length; i++) {
                    HeadwayLogger.info();
                    HeadwayLogger.info("Running request '" + args[i] + "'");
                    try {
                        runner.service(args[i], System.out);
                    } catch (Exception e) {
                        HeadwayLogger.info("Request failed: " + e.getMessage());
                        HeadwayLogger.logStackTrace(e);
                    }
                }

                System.exit(0);

            } catch (Exception e) {

                HeadwayLogger.logStackTrace(e);

                showUsage();

                System.exit(2);

            }

        } catch (Exception e) {

            // Reached only by failures outside the inner try, such as parsing the arguments.
            showUsage();

        }

    }

    private static void showUsage() {

        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] " + S101PageRunner.class.getName() + " <webinf-dir> <repository-dir> [[<request>]]");
        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();

        logMessage("webinf-dir", "location of web-inf directory");
        logMessage("repository-dir", "path to repository e.g. c:\\" + Branding.getBrand().getDefaultRepository());
        logMessage("request", "one or more requests in the form of relative URLs e.g. index.html");

        System.exit(1);

    }

}
