package com.miretra.util.sources;

import com.miretra.util.deps.DependencyInfo;
import com.miretra.util.source.SourcePathList;

import java.util.List;

/** The class and source locations a build project contributes, without repeats, in order. */
public class SourceSet extends SourcePathList implements DependencyInfo {

    public void addEntries(List<String> more) {
        for (String e : more) {
            // Each entry goes through add, so nulls and entries already present are skipped.
            add(e);
        }
    }

    public List<String> getEntries() {
        // This is the same live list as getPaths().
        return getPaths();
    }
}
