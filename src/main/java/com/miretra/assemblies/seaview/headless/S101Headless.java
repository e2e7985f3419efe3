package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cli.CommandLineArgs;

import java.io.File;
import java.io.PrintStream;
import java.text.NumberFormat;

/**
 * Headless version of the s101 base
 */

public class S101Headless extends SeaviewDefaults {
	private final PipelineConfig model;
	
	public static final int EXIT_OK = 0;
	public static final int EXIT_USAGE = 1;
	public static final int EXIT_ABORTED = 2;
	
	protected S101Headless(File cfgFile, CommandLineArgs cl) throws Exception {
		super(cl);
		// A missing config file throws here. In main this ends with EXIT_ABORTED.
		if(cfgFile.exists())	model = new PipelineConfig(cfgFile.getAbsolutePath());
		else throw new IllegalArgumentException(cfgFile.getAbsolutePath() + " file not found.");
	}
	
	@Override
	protected boolean isStrict() {
		return true;
	}
	
	@Override
	protected String getSettingsName() {
		return "Headless operation pipe processor";
	}
	
	@Override
	protected final String getProductName() {
		return Branding.getBrand().getBrandedFeature("build");
	}
	
	/**
	 * Every configured operation runs in order with no type filter, and no feature is set.
	 */
	public final void executeAllOperations() throws Exception {
        PrintStream out = System.out;
        
        OperationContext oc = new OperationContext(this, model.baseFile);
        for(int i = 0; i < model.getOperations().size(); i++)
        {
            HeadlessOperation op = (HeadlessOperation)model.getOperations().get(i);
            out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            out.println("--> Running " + op.getName());            
            op.configure(oc);
            op.postProcess();
            Runtime.getRuntime().gc();
            // The figure is the committed heap in whole megabytes plus one. For example, 268435456
            // bytes gives 256 + 1 = 257.
            long memory = Runtime.getRuntime().totalMemory() / 1048576L + 1L;
            String memUsed = NumberFormat.getInstance().format(memory);
            out.println("Current memory usage is " + memUsed + " MB");            
        }
        out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        out.println("Done!");
    }
	
	/**
	 * Run the headless command.
	 * @param args Command line parameters, including a single argument being the config file
	 */
	public static void main(String[] args) throws Exception {
		System.out.println( Branding.getBrand().getAppName() + 
				" Version " + BUILD_VERSION.toString());
		// Parsing failures exit with EXIT_USAGE. Failures during the run exit with EXIT_ABORTED.
		try {
			CommandLineArgs cl = parseArgs(args);
			CommandLineArgs.ArgumentSpec arg = cl.getArgument(0);
			try {
				runHeadless(arg, cl);
				System.exit(EXIT_OK);
			}
			catch(Exception e) {
				HeadwayLogger.severe("S101Headless aborted because: " + e.getMessage());
				// Only a NullPointerException gets its stack trace logged.
				if(e instanceof NullPointerException) HeadwayLogger.logStackTrace(e);
				System.exit(EXIT_ABORTED);
			}
		} catch (Exception e) {
			HeadwayLogger.severe("S101Headless aborted due to " + e.getMessage());
			System.exit(EXIT_USAGE);
		}
	}
	
	/**
	 * Run the headless command.
	 * @param arg Argument holding the name of the config file
	 * @param cl Parsed command line
	 */
	private static void runHeadless(CommandLineArgs.ArgumentSpec arg, CommandLineArgs cl) throws Exception {		
		S101Headless proc = new S101Headless(new File(arg.value), cl);
		proc.executeAllOperations();
	}

	private static CommandLineArgs parseArgs(String[] args) throws Exception {		
		CommandLineArgs cl = new CommandLineArgs(args);		

		// Needs exactly one positional argument with no key and a non-empty value. Otherwise this
		// exits with EXIT_USAGE.
		if (cl.getPositionalCount() != 1)
			printUsageAndExit();
		
		CommandLineArgs.ArgumentSpec arg = cl.getArgument(0);
		if(arg.key != null || arg.value == null || arg.value.length() == 0)	printUsageAndExit();
		
		return cl;
	}

	/**
	 * Run the headless command, so that any failure throws an exception.
	 * @param args Command line parameters, including a single argument being the config file
	 * @throws Exception
	 */
	public static void headlessRunner(String[] args) throws Exception {
		// Run failures are thrown to the caller instead of ending the process.
		CommandLineArgs cl = parseArgs(args);		
		runHeadless(cl.getArgument(0), cl);
	}

	/** Print command usage to the log and exit. */
	private static void printUsageAndExit() {
		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] -jar <build-jar-file> <xml-configuration-file>");		
		HeadwayLogger.warning();
		System.exit(EXIT_USAGE);
	}
}
