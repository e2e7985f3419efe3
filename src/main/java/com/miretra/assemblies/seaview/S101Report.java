/*
 * Writes an HTML summary report for a project, and optionally its XML data, from the command line.
 * After a deprecation notice, main checks that the arguments begin with a project specification
 * and then runs the constructor. The constructor builds the project and sets up a ReportBuilder
 * from conf/report.xml and conf/report.xsl. It fills an XmlSettingsElement with a threshold metric
 * from the first metrics configuration, the handlers and the module, then populates it. Last, it
 * writes the files to the output directory. Constructor exceptions end the process with status 2,
 * usage problems with status 1.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.seaview.pages.ReportBuilder;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.path.UniqueFile;
import com.miretra.util.xml.XmlBase;

import java.io.File;
import java.io.FileOutputStream;

public class S101Report extends SeaviewLauncher {

    private S101Report(ViewerHandlers handlers, CommandLineArgs args) throws Exception {

        super(handlers, args);

        // get the project
        ModuleNode mr = createProject(0, args);
        if (mr == null) {
            showUsage(this.handlers.getProjectFactory());
        }

        // get the rest of the params
        boolean overwrite = args.hasOption("overwrite");
        boolean writeXml = args.hasOption("xml");
        boolean notips = args.hasOption("notips");

        // -name renames the project only when -classes is also given; otherwise it is ignored.
        if (args.hasOption("classes") && args.hasOption("name")) {
            // set the project name
            mr.setName(args.getOption("name", true));
        }

        // get the output directory (default to home or current)
        File outdir = defaultOutputDir();
        if (args.hasOption("outdir")) {
            outdir = ensureDirectory(args.getOption("outdir", true), true);
        }

        // metricsConfig is inherited; without it no threshold metric can be built, and this
        // exception makes main exit with status 2.
        if (metricsConfig == null) {
            throw new IllegalStateException("Metrics configuration not available!");
        }

        ReportBuilder builder = new ReportBuilder(resolveFile("conf/report.xml"), resolveResource("conf/report.xsl"));

        builder.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());
        builder.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());
        builder.getTransformer().setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());
        builder.getTransformer().setParameter("INLINE", "true");

        // TIPS is set only to switch tips off; without -notips the parameter is left unset.
        if (notips) {
            builder.getTransformer().setParameter("TIPS", String.valueOf(false));
        }

        XmlSettingsElement settings = builder.prepare(this, System.out, true);
        // Only configuration 0 of the metrics configuration feeds the threshold metric.
        settings.setMetric(new ThresholdMetric(metricsConfig.getConfiguration(0).toXsModel(), 0.0));
        settings.setHandlers(this.handlers);
        settings.setOption("location", mr.getLocation());
        settings.setModule(mr);

        builder.populate(settings);

        // write report(s)
        String projectName = this.projectName(settings);
        File f = new File(outdir, projectName + "-summary.html");
        // An existing report is replaced only with -overwrite. Otherwise a new unique file is
        // created in the same directory from the prefix "<project>-summary-" and the suffix
        // ".html".
        if (f.exists() && !overwrite) {
            f = new UniqueFile(projectName + "-summary-", ".html").createIn(outdir);
        }

        settings.out.println("Writing " + f);
        builder.write(settings, new FileOutputStream(f));

        // write xml
        if (writeXml) {
            String xmlf = f.getAbsolutePath();
            // Drops the last five characters, the ".html" that both naming paths end with. For
            // example, ".../myproject-summary.html" becomes ".../myproject-summary.xml", so the
            // XML sits next to the HTML.
            xmlf = xmlf.substring(0, xmlf.length() - 5) + ".xml";
            settings.out.println("Writing " + xmlf);
            settings.writeXml(new FileOutputStream(xmlf));
        }

        settings.out.println("Finished. Bye bye");

    }

    private File defaultOutputDir() {

        File rv = currentDirectory();
        try {
            // If the property is missing, new File(null) throws NullPointerException. The empty
            // catch keeps the current directory in that and any other failure case.
            File home = new File(System.getProperty("user.home"));
            if (home.exists() && home.isDirectory()) {
                rv = home;
            }
        } catch (Exception e) {
        }
        return rv;

    }

    private String projectName(XmlBase builder) {
        try {
            // Reads the local-name attribute of the model child. A missing child or attribute
            // throws, so "myproject" is returned instead.
            return builder.getElement().getChild("model").getAttribute(
                    "local-name").getValue();
        } catch (Exception e) {
            return "myproject";
        }
    }

    @Override
    protected String getDescription() {

        return "Batch report";
    }

    @Override
    protected String getFeatureName() {
        return null;
    }

    public static void main(String[] args) throws Exception {

        HeadwayLogger.info("########################################################");
        HeadwayLogger.warning();
        HeadwayLogger.info("                        IMPORTANT NOTICE: ");
        HeadwayLogger.warning();
        HeadwayLogger.info("  S101Report is a deprecated command in this release." );
        HeadwayLogger.info("  ===================================================" );
        HeadwayLogger.info("  It is advisable to replace S101Report with the S101Headless utility to maintain compatibility with future releases." );
        HeadwayLogger.info("  See associated Help documentation, for this release, for information on S101Headless usage." );
        HeadwayLogger.warning();
        HeadwayLogger.info("  Thank you." );
        HeadwayLogger.warning();
        HeadwayLogger.info("########################################################");

        // load language pack
        ViewerHandlers handlers = SeaviewDefaults.loadLanguagePack();

        try {

            CommandLineArgs cla = new CommandLineArgs(args);

            // The arguments must begin with a project specification at index 0; otherwise usage is
            // shown and the process exits 1.
            if (!acceptsProject(handlers.getProjectFactory(), 0, cla)) {

                showUsage(handlers.getProjectFactory());
            }

            // instantiate and run
            try {

                new S101Report(handlers, cla);

                System.exit(0);

            } catch (Exception e) {

                HeadwayLogger.logStackTrace(e);

                System.exit(2);

            }

        } catch (Exception e) {

            // Reached by failures outside the inner try, such as parsing the arguments.
            showUsage(handlers.getProjectFactory());

        }

    }

    private static void showUsage(ProjectFactory pf) {

        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] " + S101Report.class.getName() + " <project-spec> [options]");
        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();

        logProjectSpec(pf);

        HeadwayLogger.info(new String(INDENT_BUFFER));
        HeadwayLogger.info("    -name                    project name");

        HeadwayLogger.warning();
        HeadwayLogger.info("Optional arguments");
        HeadwayLogger.warning();

        logMessage("-outdir=<dir>", "specifies the directory to which to write the output files");
        logMessage("-overwrite", "overwrite existing files");
        logMessage("-xml", "to write XML file in addition to HTML");
        logMessage("-notips", "excludes notes and tips from report (HTML only)");

        HeadwayLogger.warning();

        System.exit(1);

    }

}
