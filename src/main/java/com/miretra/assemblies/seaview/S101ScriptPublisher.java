/*
 * Publishes the snapshots described by an XML script file to a local or web repository. main
 * checks for at least two arguments and runs the constructor. The constructor opens the repository
 * from argument 0 and loads the script file from argument 1 into a ScriptJob. It then reads the
 * mem, heap, key and simulate options and hands everything to a ScriptRunner together with the
 * S101Publisher class, then runs it. Constructor exceptions end the process with status 2, usage
 * errors with status 1.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Repository;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.WebRepository;
import com.miretra.seaview.pages.export.ScriptJob;
import com.miretra.seaview.pages.export.ScriptRunner;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.cli.CommandLineArgs.ArgumentSpec;

import java.io.File;
import java.net.URL;

public class S101ScriptPublisher extends SeaviewLauncher {

    private S101ScriptPublisher(CommandLineArgs args) throws Exception {

        super(args);

        // get the repository
        String repLocation = args.getArgument(0).value;

        Repository rep = null;

        // Any location beginning with "http" is opened as a web repository and must parse as a
        // URL; anything else is a local directory.
        if (repLocation.startsWith("http")) {

            rep = new WebRepository(this.handlers, new URL(repLocation));

        } else {

            rep = new LocalRepository(this.handlers, ensureDirectory(repLocation, false));

        }

        // get the script file
        String snapshotFileName = args.getArgument(1).value;

        // Made absolute against the working directory, so a relative script name resolves from
        // where the command was started.
        File f = new File(snapshotFileName).getAbsoluteFile();

        ScriptJob is = new ScriptJob(this.handlers, f);

        // heap and mem?
        int heap = 512;
        ArgumentSpec hs = args.findOption("heap");
        if (hs != null) {
            if (hs.value != null) {
                heap = Integer.parseInt(hs.value);
            }
        }

        int mem = 256;
        ArgumentSpec ms = args.findOption("mem");
        if (ms != null) {
            if (ms.value != null) {
                mem = Integer.parseInt(ms.value);
            }
        }

        // key?
        String key = null;
        // This option is named -key, not -rpkey as in S101Publisher; the key stays null when the
        // option is absent or has no value.
        ArgumentSpec rpkeyS = args.findOption("key");
        if (rpkeyS != null) {
            if (rpkeyS.value != null) {
                key = rpkeyS.value;
            }
        }

        // simulate?
        boolean simulate = args.hasOption("simulate");

        ScriptRunner sr = new ScriptRunner(this, S101Publisher.class, rep, is, mem, heap, key, simulate);

        sr.run();

        HeadwayLogger.info();
        HeadwayLogger.info("Publishing complete. Bye bye");

    }

    @Override
    protected String getDescription() {

        return "Script publisher";
    }

    @Override
    protected String getFeatureName() {
        return Branding.getBrand().getBrandedFeature("publisher");
    }

    public static void main(String[] args) throws Exception {

        try {

            CommandLineArgs cla = new CommandLineArgs(args);

            // Fewer than two arguments lacks the repository or the script file; showUsage exits 1
            // and does not return.
            if (cla.argumentCount() < 2) {
                showUsage();
            }

            // instantiate and run
            try {
                new S101ScriptPublisher(cla);
                System.exit(0);
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
                System.exit(2);
            }

        } catch (Exception e) {
            // Reached by failures outside the inner try, such as parsing the arguments.
            showUsage();
        }

    }

    private static void showUsage() {

        HeadwayLogger.info(
                "Usage: " + S101ScriptPublisher.class.getName() + " <rep-path> <script-file>" +
                " [-mem=<mem>] [-key=<key>] [-simulate]\n" +
                "\nrep-path    The path to the " + Branding.getBrand().getAppName() + " repository root directory" +
                "\n            e.g. c:\\" + Branding.getBrand().getDefaultRepository() +
                "\nscriptfile  The path to the XML script file that defines the code-base " +
                "\n            snapshot(s) to be published. See the Help for a description of" +
                "\n            the schema" +
                "\n-mem=<mem>  The memory allocation in MB (optional - defaults to 256)" +
                "\n-key=<key>  Publish key (password) for http repositories (optional)" +
                "\n-simulate   Dumps the commands that would be run but does not run them (optional)" +
                "\n\nExample:" +
                "\n" + S101ScriptPublisher.class.getName() + " c:\\" + Branding.getBrand().getDefaultRepository() + " my-project-snapshots.xml" +
                " -mem=512 -key=my_password"
        );

        System.exit(1);

    }

}
