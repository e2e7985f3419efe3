package com.miretra.util.entries;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** An ordered, editable list of entries. */
public class EntryList {
    private final List<Entry> entries = new ArrayList<Entry>();

    /** The entries themselves; changes to the list change this entry list. */
    public List getEntries() {
        return this.entries;
    }

    public void add(File file) {
        this.entries.add(new FileEntry(file));
    }

    public void set(int index, File file) {
        this.entries.set(index, new FileEntry(file));
    }

    /** True when an entry is the value or stands for it. */
    public boolean contains(Object value) {
        for (Entry e : this.entries) {
            // Matches either the entry object itself or the value it stands for, such as a File.
            if (e.equals(value) || e.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public void copyFrom(EntryList other) {
        // Replaces rather than appends: the old entries are dropped first.
        this.entries.clear();
        // Copies references, so both lists then share the same entry objects.
        this.entries.addAll(other.entries);
    }
}
