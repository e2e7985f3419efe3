/*
 * Runs a pipeline of headless operations from one XML configuration file, allowing only the check
 * operations. main prints the version, checks that exactly one positional argument is given, loads
 * that file through PipelineConfig and executes each operation in order. headlessRunner does the
 * same without catching, so failures reach the caller. Each operation passes isAllowedOperation,
 * which also tags it with the check feature, then is configured with a shared OperationContext and
 * post-processed. Exit codes are 0 for success, 1 for usage errors and 2 when a run fails.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cli.CommandLineArgs;

import java.io.File;
import java.io.PrintStream;

/**
 * Headless version of the s101 base
 */

public class S101Check extends SeaviewDefaults {
	private final PipelineConfig model;
	
	public static final int EXIT_OK = 0;
	public static final int EXIT_USAGE = 1;
	public static final int EXIT_ABORTED = 2;
	
	protected S101Check(File cfgFile, CommandLineArgs cl) throws Exception {
		super(cl);
		// A missing configuration file throws IllegalArgumentException, which main reports with
		// EXIT_ABORTED.
		if(cfgFile.exists())	model = new PipelineConfig(cfgFile.getAbsolutePath());
		else throw new IllegalArgumentException(cfgFile.getAbsolutePath() + " file not found.");
	}
	
	@Override
	protected boolean isStrict() {
		return true;
	}
	
	@Override
	protected String getSettingsName() {
		return "Check operation pipe processor";
	}
	
	@Override
	protected final String getProductName() {
		return Branding.getBrand().getBrandedFeature("check");
	}
	
	public final void executeAllOperations() throws Exception
    {
        PrintStream out = System.out;
        
        // One context is shared by every operation, and its output directory is the parent
        // directory of the pipeline's base file.
        OperationContext oc = new OperationContext(this, model.baseFile);
        for(int i = 0; i < model.getOperations().size(); i++)
        {
            HeadlessOperation op = (HeadlessOperation)model.getOperations().get(i);
            // A rejected operation is reported and skipped, and the remaining operations still
            // run.
            if(!isAllowedOperation(op))
            	out.println("--> Skipping " + op.getName() + ". Prohibited with this class. Use S101Headless.");
            else{
	            out.println("--> Running " + op.getName() + " operation.");
	            // configure must come before postProcess for each operation.
	            op.configure(oc);
	            op.postProcess();
	            // Garbage collection is requested between operations so that memory held by one
	            // operation can be reclaimed before the next.
	            Runtime.getRuntime().gc();
            }
        }
        out.println("Done!");
    }	
	
	protected boolean isAllowedOperation (HeadlessOperation op){
		// Only these three operation types pass, and setFeature tags each one that passes, so this
		// check also changes the operation.
		if(!(op instanceof ActionsApplicabilityCheck) &&
			!(op instanceof ArchitecturePublisher) &&
			!(op instanceof XsOffendersCheck)) return false;

		op.setFeature("check");
		return true;
	}
	
	/**
	 * Run the headless command.
	 * @param args Command line parameters, including a single argument being the config file
	 */
	public static void main(String[] args) throws Exception {
		try {
			System.out.println(
			Branding.getBrand().getAppName() + " Clean Check " +
			"Version " + BUILD_VERSION.toString()
			);
			// parseArgs can exit with EXIT_USAGE by itself, and an exception thrown while parsing
			// reaches the outer catch, which also exits with EXIT_USAGE.
			CommandLineArgs cl = parseArgs(args);
			CommandLineArgs.ArgumentSpec arg = cl.getArgument(0);
			try {
				runCheck(arg, cl);
				System.exit(EXIT_OK);
			}
			catch(Exception e) {
				HeadwayLogger.severe("S101Check aborted because: " + e.getMessage());
				// A NullPointerException often has no message, so its stack trace is logged as
				// well.
				if(e instanceof NullPointerException) HeadwayLogger.logStackTrace(e);
				System.exit(EXIT_ABORTED);
			}
		} catch (Exception e) {
			HeadwayLogger.severe("S101Check aborted due to " + e.getMessage());
	          System.exit(EXIT_USAGE);
	        }
			
	}
	
	/**
	 * Run the headless command.
	 * @param arg Argument holding the name of the config file
	 * @param cl Parsed command line
	 */
	private static void runCheck(CommandLineArgs.ArgumentSpec arg, CommandLineArgs cl) throws Exception {
		
		S101Check proc = new S101Check(new File(arg.value), cl);
		proc.executeAllOperations();
	}

	private static CommandLineArgs parseArgs(String[] args) throws Exception {
		
		CommandLineArgs cl = new CommandLineArgs(args);		

		// Exactly one positional argument is required.
		if (cl.getPositionalCount() != 1)
			printUsageAndExit();
		
		CommandLineArgs.ArgumentSpec arg = cl.getArgument(0);
		// That argument must be a bare value with no key and must not be empty.
		if(arg.key != null || arg.value == null || arg.value.length() == 0)	printUsageAndExit();
		
		return cl;
	}

	/**
	 * Run the headless command, so that any failure throws an exception.
	 * @param args Command line parameters, including a single argument being the config file
	 * @throws Exception
	 */
	public static void headlessRunner(String[] args) throws Exception {
		// This does not catch exceptions, but a bad command line still ends the JVM through
		// printUsageAndExit.
		CommandLineArgs cl = parseArgs(args);		
		runCheck(cl.getArgument(0), cl);
	}

	/** Print command usage to the log and exit. */
	private static void printUsageAndExit() {
		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] -jar <check-jar-file> <xml-configuration-file>");		
		HeadwayLogger.warning();
		// Usage errors always end with EXIT_USAGE.
		System.exit(EXIT_USAGE);
	}
}
