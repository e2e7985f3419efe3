/*
 * Times repeated parsing and linking of a classpath named on the command line. main runs one
 * untimed parse, then runs a timed parse followed by a timed module build and base load on each
 * loop. parseClasspath parses the classpath string, loads every class into a ClassSpace, passes
 * each loaded entry to a processor from ParserRegistry, and finally resets the classpath.
 */
package com.miretra.build.graph;

import com.miretra.classpath.AbstractClassPathEntry;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassSpace;
import com.miretra.build.model.parse.ClassProcessor;
import com.miretra.build.model.parse.impl.ParseRunner;
import com.miretra.build.model.parse.impl.ParserRegistry;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.PerformanceTimer;

import java.util.Iterator;
import java.util.Map;

public class ClasspathBenchmark {

	/**
	 * Parse the classpath but do not report any results.
	 */
	public static void parseClasspath(String classpath) throws Exception {
		// Steps run in this order: parse, wrap in a ClassSpace, prepare the entries, then load all
		// classes before the copy below is taken.
		ClassPath cp = ClassPath.parse(classpath, null);
		ClassSpace space = new ClassSpace(cp);
		cp.prepareEntries();
		space.loadAll();
		Map classes = space.copyClasses();

		ClassProcessor sink = ParserRegistry.getInstance().createProcessor();
		Iterator it = classes.values().iterator();
		while (it.hasNext()) {
			// Every value in the copied class map must be an AbstractClassPathEntry, or this cast
			// throws ClassCastException.
			sink.process((AbstractClassPathEntry) it.next());
		}

		// cleanup
		cp.reset();

	}

	/**
	 * Load the classpath and perform the linking step
	 */
	private static void loadAndLink(String classpath) throws Exception {
		ModuleBuilder loader = new ModuleBuilder(classpath);
		// Builds modules from the same classpath string and hands the result to XbSet.loadBase;
		// this is the linking step that is timed.
		XbSet.loadBase(loader.build());
	}

	public static void main(String args[]) throws Exception {

		if (args.length > 0) {
			// The loop count defaults to 5 when no second argument is given; a non-numeric value
			// makes Integer.parseInt throw NumberFormatException.
			int loops = args.length > 1 ? Integer.parseInt(args[1]) : 5;
			HeadwayLogger.info("About to run some performancey tests on classpath: "
					+ args[0]);
			HeadwayLogger.info("Doing first parse but ignoring results...");
			// This pass is not timed, because the timer starts only after it finishes.
			parseClasspath(args[0]);
			PerformanceTimer helper = new PerformanceTimer();
			helper.start();
			for (int i = 0; i < loops; i++) {
				// Each loop records three laps, so loops = 2 gives six laps.
				helper.lap("About to begin");
				parseClasspath(args[0]);
				helper.lap("Simulation complete");
				loadAndLink(args[0]);
				helper.lap("Make XBase complete");
			}
		} else {
			HeadwayLogger
					.warning("Usage: java " + ParseRunner.class.getName()
							+ " <classpath> [numLoops]");
		}
	}

}
