package com.miretra.analysis.core.project;

/** How a Java project finds its bytecode; the id is what the project settings store. */
public enum ProjectType {

    STATIC_CLASSPATH("classpath", "Static classpath"),
    MAVEN("maven", "Maven");

    private final String id;
    private final String displayName;

    ProjectType(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
