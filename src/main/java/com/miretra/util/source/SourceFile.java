package com.miretra.util.source;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A source file found for a class, with the line to show (0 when unknown). */
public class SourceFile implements SourceLocation, SourceCandidate {
    private final File file;
    /**
     * This stays 0, meaning unknown, until setLineNumber is called.
     */
    private int line = 0;

    public SourceFile(File file) {
        this.file = file;
    }

    public String getPath() {
        return this.file.getPath();
    }

    public int getLine() {
        return this.line;
    }

    public void setLineNumber(int line) {
        this.line = line;
    }

    public long getLength() {
        return this.file.length();
    }

    public Reader getReader() throws IOException {
        // The file is read as UTF-8 whatever the platform's default charset is.
        return Files.newBufferedReader(this.file.toPath(), StandardCharsets.UTF_8);
    }

    /** True when both are the same file on disk. */
    public boolean isSameAs(SourceFile other) {
        // Files are compared by absolute path, so a relative and an absolute name for the same
        // place match. A null other is never the same.
        return other != null && this.file.getAbsoluteFile().equals(other.file.getAbsoluteFile());
    }

    public SourceLocation getLocation() {
        return this;
    }

    public String toString() {
        return this.file.getPath();
    }
}
