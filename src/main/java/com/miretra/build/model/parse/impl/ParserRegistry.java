package com.miretra.build.model.parse.impl;

import com.miretra.build.model.parse.ClassProcessor;
import com.miretra.classpath.AbstractClassPathEntry;
import com.miretra.dependency.model.classfile.ClassInfo;
import com.miretra.lang.java.classfile.parser.ClassFileParser;

/**
 * Hands out the processors that parse class files.
 */
public final class ParserRegistry {

	private static final ParserRegistry INSTANCE = new ParserRegistry();

	private ParserRegistry() {}

	public static ParserRegistry getInstance() {
		return INSTANCE;
	}

	/** A processor that reads each class file and counts the classes read. */
	public ClassProcessor createProcessor() {
		// Each call gives a new processor with its own count starting at zero.
		return new ParsingProcessor();
	}

	static final class ParsingProcessor implements ClassProcessor {
		/**
		 * Left package-visible so ParseRunner can print it. It counts only the reads that return a
		 * class, not every entry passed in.
		 */
		int count;

		public void process(AbstractClassPathEntry entry) throws Exception {
			ClassInfo info = ClassFileParser.getInstance().getReader().read(entry);
			// A null read is skipped silently and is not counted.
			if (info != null) count++;
		}
	}
}
