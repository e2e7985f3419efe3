package com.miretra.assemblies.seaview.java;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A build found on disk that can be published as a snapshot: a directory with its jars. */
public class Snapshot extends ProjectSnapshot {

    public Snapshot(File directory) {
        super(directory);
    }

    /**
     * The label is the snapshot's name.
     */
    public String getLabel() {
        return getName();
    }

    public void setLabel(String label) {
        setName(label);
    }

    public File getDirectory() {
        return getFile();
    }

    /**
     * The builds below dir, up to depth levels down; with classDirName set only directories of that
     * name pattern count as builds.
     */
    public static List findSnapshots(File dir, int depth, String classDirName) {
        // Each found project is copied into a Snapshot with its name, date and jars, keeping the
        // found order.
        List found = findProjectsMatching(dir, depth, classDirName);
        List result = new ArrayList(found.size());
        for (int i = 0; i < found.size(); i++) {
            ProjectSnapshot p = (ProjectSnapshot) found.get(i);
            Snapshot s = new Snapshot(p.getFile());
            // Set after construction, so the found name replaces whatever the constructor gave.
            s.setName(p.getName());
            s.setDate(p.getDate());
            s.getJars().addAll(p.getJars());
            result.add(s);
        }
        return result;
    }
}
