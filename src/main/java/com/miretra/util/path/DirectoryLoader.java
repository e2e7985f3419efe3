package com.miretra.util.path;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The folder page definitions are loaded from. The language pack's loader context is accepted for
 * callers that have one; files on disk need none.
 */
public class DirectoryLoader {
    private final File directory;

    /**
     * The loader context is not kept; a null path or one that is not a folder throws here.
     */
    public DirectoryLoader(File directory, Object loaderContext) throws FileNotFoundException {
        if (directory == null || !directory.isDirectory()) {
            throw new FileNotFoundException("No folder " + directory);
        }
        this.directory = directory;
    }

    public File getDirectory() {
        return this.directory;
    }
}
