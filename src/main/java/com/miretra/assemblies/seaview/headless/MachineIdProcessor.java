/*
 * Logs the detected machine id: runMachineId parses the arguments and constructs the processor,
 * and the constructor logs the id after the SeaviewDefaults setup.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.license.MachineId;

/**
 * A simple processor used to reveal the machine id.
 */
public class MachineIdProcessor extends SeaviewDefaults {

	private MachineIdProcessor(CommandLineArgs cl)	{
		super(cl);
		HeadwayLogger.info("Machine id is " + MachineId.detect().toString());
	}
	@Override
	protected boolean isStrict() {
		return true;
	}

	@Override
	protected String getProductName() {
		return null;
	}

	@Override
	protected String getSettingsName() {
		return "Headless MachineId processor";
	}

	public static void runMachineId(String [] args) throws Exception {
		CommandLineArgs cl = new CommandLineArgs(args);
		// The instance is discarded, because constructing it is what writes the output.
		new MachineIdProcessor(cl);
	}
			
}
