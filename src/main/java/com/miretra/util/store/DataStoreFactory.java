package com.miretra.util.store;

import java.io.File;

/** Opens data stores. */
public final class DataStoreFactory {

    private DataStoreFactory() {
    }

    /** The store in that folder, creating the folder if needed. */
    public static DataStore create(File directory) {
        // This does nothing when the folder already exists.
        directory.mkdirs();
        return new DataStore(directory);
    }
}
