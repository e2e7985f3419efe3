package com.miretra.util.scan;

import java.io.IOException;

/** Walks the files of a place and shows each to a visitor. */
public interface EntryScanner {

    /** Shows every entry to the visitor; with recurse, entries in sub-folders too. */
    void scan(EntryVisitor visitor, boolean recurse) throws IOException;
}
