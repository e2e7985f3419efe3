package com.miretra.seaview;

import java.io.File;

/** Tells whether a directory holds a local repository. */
public final class RepositoryDirectory {

    private RepositoryDirectory() {
    }

    public static boolean isValidRepository(File dir) {
        // A directory without the index file does not count as a repository.
        return dir != null && dir.isDirectory() && new File(dir, Repository.INDEX_FILENAME).isFile();
    }
}
