/*
 * Keeps one shared parser and one Reader, which turns a class path entry's bytes into a ClassInfo
 * by handing its stream to BytecodeClass; callers reach it through getInstance().getReader().
 */
package com.miretra.lang.java.classfile.parser;

import com.miretra.classpath.AbstractClassPathEntry;
import com.miretra.dependency.bytecode.BytecodeClass;
import com.miretra.dependency.model.classfile.ClassInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads class files of the class path into {@link ClassInfo}s with ASM.
 */
public final class ClassFileParser {

    private static final ClassFileParser INSTANCE = new ClassFileParser();

    private final Reader reader = new Reader();

    /**
     * The private constructor keeps INSTANCE the only parser, so every caller shares the same
     * Reader.
     */
    private ClassFileParser() {}

    public static ClassFileParser getInstance() {
        return INSTANCE;
    }

    public Reader getReader() {
        return reader;
    }

    /** Reads one class path resource. */
    public static final class Reader {
        public ClassInfo read(AbstractClassPathEntry entry) throws IOException {
            InputStream in = entry.openStream();
            // The stream is closed in finally whether reading returns or throws; if openStream
            // itself fails, the IOException leaves before there is a stream to close.
            try {
                return BytecodeClass.read(in);
            } finally {
                in.close();
            }
        }
    }
}
