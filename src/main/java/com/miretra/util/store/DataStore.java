package com.miretra.util.store;

import com.miretra.util.scan.EntryScanner;
import com.miretra.util.scan.EntryVisitor;
import com.miretra.util.scan.ScannerFactory;

import java.io.File;
import java.io.IOException;

/** A folder of data files, scanned as entries named by their path below the folder. */
public class DataStore implements EntryScanner {
    private final File directory;

    /**
     * The constructor is package-private, so stores come from DataStoreFactory.create, which makes
     * the folder first.
     */
    DataStore(File directory) {
        this.directory = directory;
    }

    public void scan(EntryVisitor visitor, boolean recurse) throws IOException {
        // A fresh scanner of the folder is made for every scan.
        ScannerFactory.forDirectory(this.directory).scan(visitor, recurse);
    }

    public String toString() {
        return this.directory.getPath();
    }
}
