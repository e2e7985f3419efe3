package com.miretra.util.source;

/** A place in a source file: the file's path and a line number (0 when unknown). */
public interface SourceLocation {

    /**
     * SourceFile returns the path as it was given, without making it absolute.
     */
    String getPath();

    int getLine();
}
