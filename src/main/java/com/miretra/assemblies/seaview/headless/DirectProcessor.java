/*
 * Runs one headless operation straight from command-line arguments, with no pipeline file:
 * runDirect creates the operation named by the op argument, puts each argument into its options as
 * a FileArgument, then configures it with a context whose script file is null and whose output
 * directory is ".".
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.util.cli.CommandLineArgs;

public class DirectProcessor extends SeaviewDefaults {

	protected DirectProcessor(CommandLineArgs cl) {
		super(cl);
	}
	
	public static void runDirect(String [] args) throws Exception {
		CommandLineArgs cl = new CommandLineArgs(args);
		DirectProcessor proc = new DirectProcessor(cl);
		HeadlessOperation operation = OperationFactory.create(cl.getArgument("op", true));
		// Options are keyed by the argument key, so a repeated key keeps only its last value.
		for(int i = 0; i < cl.getArgumentCount(); i++) {
			FileArgument fa = new FileArgument(cl.getArgumentSpec(i).key, cl.getArgumentSpec(i).value);
			operation.getOptions().put(cl.getArgumentSpec(i).key, fa);				
		}
		operation.configure(new OperationContext(proc, null));
	}
	
	@Override
	protected boolean isStrict() {
		return true;
	}
	
	@Override
	protected String getSettingsName() {
		return "Headless direct operation processor";
	}
	
	@Override
	protected final String getProductName() {
		return null;
	}

}
