package com.miretra.build.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Interned reference to a class by its internal name, for example "com/a/B$C".
 */
public final class ArtifactRef implements Comparable<ArtifactRef> {

    /** Interned references by internal name. */
    public static final Map<String, ArtifactRef> cache = new HashMap<String, ArtifactRef>();

    /** Hit and miss counts of the cache. */
    public static final Stats stats = new Stats();

    /** Optional mapping of class names, e.g. from an obfuscation map. */
    public static final NameMap namemap = new NameMap();

    private final String name;
    private boolean bean;

    private ArtifactRef(String name) {
        this.name = name;
    }

    /** The reference for an internal name ("com/a/B"), interned. */
    public static ArtifactRef of(String internalName) {
        // Locking the cache makes two threads asking for a new name get the same instance.
        synchronized (cache) {
            ArtifactRef ref = cache.get(internalName);
            if (ref == null) {
                stats.miss();
                ref = new ArtifactRef(internalName);
                cache.put(internalName, ref);
            } else {
                stats.hit();
            }
            return ref;
        }
    }

    /** The reference for a resource path without its ".class" suffix. */
    public static ArtifactRef fromPath(String path) {
        // Only backslashes are changed; dots stay as they are.
        return of(path.replace('\\', '/'));
    }

    /** The reference for an internal name as found in a class file. */
    public static ArtifactRef forName(String internalName) {
        return of(internalName);
    }

    /** The references for several names; null gives an empty array. */
    public static ArtifactRef[] forNames(String[] names, boolean dotted) {
        if (names == null) return new ArtifactRef[0];
        ArtifactRef[] refs = new ArtifactRef[names.length];
        for (int i = 0; i < names.length; i++) {
            // Dotted names go through parse (trimmed, ".class" removed, dots to slashes); others
            // are used as given.
            refs[i] = dotted ? parse(names[i]) : forName(names[i]);
        }
        return refs;
    }

    /** Parses a stored or typed class name, dotted or slashed. */
    public static ArtifactRef parse(String text) {
        if (text == null) throw new IllegalArgumentException("No class name");
        String s = text.trim();
        // ".class" is cut before the empty check, so ".class" alone is rejected and
        // "com.a.B.class" gives "com/a/B".
        if (s.endsWith(".class")) s = s.substring(0, s.length() - 6);
        if (s.length() == 0) throw new IllegalArgumentException("Empty class name");
        return of(s.replace('.', '/').replace('\\', '/'));
    }

    /** The same reference with platform separators turned into '/'. */
    public ArtifactRef normalize() {
        // Returns this when nothing changed, so no cache lookup is made.
        String n = name.replace('\\', '/').replace(java.io.File.separatorChar, '/');
        return n.equals(name) ? this : of(n);
    }

    /** True for a nested class such as "a/B$C". */
    public boolean isInner() {
        // A '$' in the package part is ignored. A '$' at index 0, in a name without a package,
        // does not count.
        return name.indexOf('$', name.lastIndexOf('/') + 1) > 0;
    }

    /** The directly enclosing class of a nested class, else this. */
    public ArtifactRef getParent() {
        // Cuts at the last '$': "a/B$C$D" gives "a/B$C".
        return isInner() ? of(name.substring(0, name.lastIndexOf('$'))) : this;
    }

    /** The top-level class that encloses this one, or this. */
    public ArtifactRef getOuterClass() {
        int slash = name.lastIndexOf('/');
        int dollar = name.indexOf('$', slash + 1);
        // Cuts at the first '$' after the package: "a/B$C$D" gives "a/B".
        return dollar > 0 ? of(name.substring(0, dollar)) : this;
    }

    /** True for an anonymous class, whose last nested part is a number ("a/B$1"). */
    public boolean isAnonymous() {
        int dollar = name.lastIndexOf('$');
        // False without a '$', with the '$' only in the package, or with a trailing '$'. "a/B$1"
        // and "a/B$C$1" are anonymous, "a/B$1C" is not.
        if (dollar < 0 || dollar < name.lastIndexOf('/') || dollar == name.length() - 1) return false;
        for (int i = dollar + 1; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) return false;
        }
        return true;
    }

    /** The dotted full name, e.g. "com.a.B$C". */
    public String getQualifiedName() {
        return getDisplayName();
    }

    /** Same as {@link #isInner}. */
    public boolean isNested() {
        return isInner();
    }

    /** The enclosing class of a nested class, else the package ("com/a" for "com/a/B"). */
    public ArtifactRef getParentRef() {
        if (isInner()) return getParent();
        int slash = name.lastIndexOf('/');
        // A top-level class without a package gets of("").
        return slash > 0 ? of(name.substring(0, slash)) : of("");
    }

    /** The last part of the name: "C" for "com/a/B$C", "a" for the package "com/a". */
    public String getShortName() {
        // "com/a/B$C" gives "C"; a name without '/' or '$' is returned whole.
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('$'));
        return name.substring(cut + 1);
    }

    /** The dotted full name, e.g. "com.a.B$C". */
    public String getFullName() {
        return getDisplayName();
    }

    /** True for a nested class ("a/B$C"), which the model places inside the class enclosing it. */
    public boolean isWrapper() {
        return isInner();
    }

    /** The class enclosing a nested class (see {@link #getParent}), which holds it in the model. */
    public ArtifactRef unwrap() {
        return getParent();
    }

    /** True when the name has a package. */
    public boolean isQualified() {
        // A '/' at index 0 does not count as a package.
        return name.indexOf('/') > 0;
    }

    /**
     * The flag lives on the interned instance, so setting it affects every holder of this name.
     */
    public void setBean(boolean bean) {
        this.bean = bean;
    }

    public boolean isBean() {
        return bean;
    }

    /** The text that {@link #of} reads back. */
    public String serialize() {
        // of(serialize()) gives back this same interned instance.
        return name;
    }

    /** The dotted name, e.g. "com.a.B$C". */
    public String getName() {
        return getDisplayName();
    }

    /** True for a nested class, which a flat graph folds into its top-level class. */
    public boolean hasTarget() {
        return isInner();
    }

    /** The top-level class this one folds into. */
    public ArtifactRef getTarget() {
        return getOuterClass();
    }

    /** The dotted name, e.g. "com.a.B$C". */
    public String getDisplayName() {
        // Only '/' is changed, so "com/a/B$C" gives "com.a.B$C".
        return name.replace('/', '.');
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Compares names, so equal names are equal even if not interned.
        return o instanceof ArtifactRef && ((ArtifactRef) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public int compareTo(ArtifactRef o) {
        return name.compareTo(o.name);
    }

    /** Counts cache hits and misses while enabled. */
    public static final class Stats {
        private boolean enabled;
        private int hits, misses;

        /**
         * Counts change only while enabled; enabling does not reset them.
         */
        void hit() { if (enabled) hits++; }
        void miss() { if (enabled) misses++; }

        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public void reset() { hits = 0; misses = 0; }
        public int getHits() { return hits; }
        public int getMisses() { return misses; }
    }

    /**
     * Maps class names read from a text file with one "from -> to" (or "from=to") pair a line;
     * names without a mapping map to themselves.
     */
    public static final class NameMap {
        private final Map<String, String> map = new HashMap<String, String>();

        public synchronized void clear() {
            map.clear();
        }

        public void load(File file, boolean inverse) throws IOException {
            InputStream in = new FileInputStream(file);
            // The stream is closed even when reading throws.
            try {
                load(file.getPath(), in, inverse);
            } finally {
                in.close();
            }
        }

        /** Reads pairs from the stream; with inverse the right name maps to the left one. */
        public synchronized void load(String source, InputStream in, boolean inverse) throws IOException {
            // The file is read as UTF-8.
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) continue;
                // "->" is looked for first, so "a=b -> c" maps "a=b" to "c". len is the
                // separator's length.
                int arrow = line.indexOf("->");
                int len = 2;
                if (arrow < 0) { arrow = line.indexOf('='); len = 1; }
                // Lines without a separator are skipped without notice.
                if (arrow < 0) continue;
                String from = line.substring(0, arrow).trim();
                String to = line.substring(arrow + len).trim();
                // A trailing ':' on the target is dropped: "a.B -> x:" maps to "x".
                if (to.endsWith(":")) to = to.substring(0, to.length() - 1).trim();
                // A later line for the same key replaces the earlier one.
                if (inverse) map.put(to, from); else map.put(from, to);
            }
        }

        public synchronized String map(String name) {
            String m = map.get(name);
            // Retries with the dotted form, so "com/a/B" finds an entry for "com.a.B". Unmapped
            // names come back unchanged.
            if (m == null) m = map.get(name.replace('/', '.'));
            return m == null ? name : m;
        }
    }
}
