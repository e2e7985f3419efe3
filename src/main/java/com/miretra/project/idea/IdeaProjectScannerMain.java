package com.miretra.project.idea;

import com.miretra.build.maven.PomProjectLoader;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.util.Arrays;

/**
 * Manual entry point: scans the projects directory given (a fixed one by default) and logs the
 * output paths found.
 */
public class IdeaProjectScannerMain {

	public static void main(String[] args) {
		PomProjectLoader sc=new IdeaProjectScanner();
		try{
			sc.parse(new File(args.length > 0 ? args[0] : "C:\\Documents and Settings\\jdoe\\IdeaProjects"));
			HeadwayLogger.info(Arrays.toString(sc.getClasspath().getPaths()));
		}
		catch(Exception ex){
			HeadwayLogger.logStackTrace(ex);
		}
	}

}
