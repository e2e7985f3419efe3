/*
 * Command-line entry that loads every class of the class path given as the first argument, runs
 * each through a parsing processor and prints how many were read. The class space is built over
 * the path and its entries are prepared before loading.
 */
package com.miretra.build.model.parse.impl;

import com.miretra.classpath.AbstractClassPathEntry;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassSpace;

import java.util.Iterator;

/**
 * Command line: parses every class file of a class path and reports how many were read.
 */
public final class ParseRunner {

	private ParseRunner() {}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: java " + ParseRunner.class.getName() + " <classpath>");
			return;
		}
		ClassPath cp = ClassPath.parse(args[0], null);
		ClassSpace space = new ClassSpace(cp);
		cp.prepareEntries();
		try {
			space.loadAll();
			ParserRegistry.ParsingProcessor p = new ParserRegistry.ParsingProcessor();
			for (Iterator it = space.copyClasses().values().iterator(); it.hasNext();) {
				p.process((AbstractClassPathEntry) it.next());
			}
			// The count grows only when the reader returns a result, so it can be lower than the
			// number of classes iterated.
			System.out.println("Parsed " + p.count + " classes");
		} finally {
			// Runs even when loading or parsing throws.
			cp.reset();
		}
	}
}
