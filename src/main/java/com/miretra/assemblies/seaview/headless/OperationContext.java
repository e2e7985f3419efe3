package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.SeaviewDefaults;

import java.io.File;

public class OperationContext {

	private final SeaviewDefaults processor;
	private final File outputDir;
	private final File scriptFile;
	
	public OperationContext(SeaviewDefaults proc, File baseFile) {
		processor = proc;
		scriptFile = baseFile;
		// Output goes next to the base file. With no base file it goes to the current directory. A
		// base file without a parent path gives null.
		outputDir = baseFile != null ? baseFile.getParentFile() : new File(".");
	}
	

	public SeaviewDefaults getProcessor() {
		return processor;
	}
	
	/** The pipeline or project file the operation was read from; may be null. */
	public File getScriptFile() {
		return scriptFile;
	}

	public File getOutputDir() {
		return outputDir;
	}
	
}
