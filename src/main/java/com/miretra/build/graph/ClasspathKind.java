package com.miretra.build.graph;

/**
 * This enum helps keeping track of how are we discovering the bytecode to feed our model with: it manages
 * a static list of different classpath building blocks.
 *
 */
public enum ClasspathKind {

    //   data-name                full-name             short description                       selectable
    STATIC_CLASSPATH("classpath","Static classpath","Locate bytecode from a specified list of folders, jars, ears or wars.", true),
    ECLIPSE_WORKSPACE("eclipse_workspace", "Eclipse workspace", "Search for Eclipse .classpath project files.", true),
    MAVEN("maven", "Maven", "Discover bytecode using Maven pom.xml files", true),
    /**
     * ALL is not selectable and is the fallback result of match.
     */
    ALL("all", "all", "any", false);

    public static ClasspathKind[] getAll() {
        // Returns a copy, so callers may change the array freely.
        return values().clone();
    }

    private final String key, label, description;
    private final boolean selectable;

    ClasspathKind(String key, String label, String description, boolean selectable) {
        this.key=key;
        this.label = label;
        this.description=description;
        this.selectable = selectable;
    }

    public String toString() {
        return label;
    }

    public String getKey() {
        return key;
    }
    public String getDisplayName() { return label; }
    public String getDescription() { return description; }
    public boolean isSelectable() { return selectable; }

    /**
     * Returns the first kind, in declaration order, whose key occurs anywhere in the given string,
     * else ALL. The key must not be null.
     */
    public static ClasspathKind match(String key) {
        for (ClasspathKind db: getAll()) {
            if (key.contains(db.getKey())) return db;
        }
        return ALL;
    }
}
