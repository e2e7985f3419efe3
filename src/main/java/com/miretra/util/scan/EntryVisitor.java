package com.miretra.util.scan;

/** Is shown each entry a scanner finds. */
public interface EntryVisitor {

    /**
     * Called once for each file the scanner finds.
     */
    void visitEntry(ScanEntry entry);
}
