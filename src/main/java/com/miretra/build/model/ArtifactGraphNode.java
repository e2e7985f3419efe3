package com.miretra.build.model;

/**
 * Key of a member node: the owning class, the member name and its descriptor data.
 */
public final class ArtifactGraphNode {

    private final ArtifactRef ref;
    private final String name;
    private final Object data;

    public ArtifactGraphNode(ArtifactRef ref, String name, Object data) {
        this.ref = ref;
        this.name = name;
        this.data = data;
    }

    /** The same member as other, but on the class ref (used to find inherited members). */
    public ArtifactGraphNode(ArtifactRef ref, ArtifactGraphNode other) {
        // Only the class changes; name and data are shared with other.
        this(ref, other.name, other.data);
    }

    public ArtifactRef getArtifactRef() {
        return ref;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    /** The member name, e.g. "&lt;init&gt;" for a constructor. */
    public String getMethodName() {
        return name;
    }

    /**
     * The member as text: prefixed by its class when qualified ("a.B.foo(int, String)", the short
     * name that identifies it), else alone (its default name in the tree, below its class); types
     * are fully qualified when fq is set.
     */
    public String format(boolean qualified, boolean fq) {
        StringBuilder sb = new StringBuilder();
        if (qualified) sb.append(ref.getDisplayName()).append('.');
        sb.append(name);
        if (data instanceof MavenArtifact) {
            String params = ((MavenArtifact) data).getArtifactId();
            // Drops every "word." prefix, so "(java.lang.String, int)" becomes "(String, int)" and
            // "a.B$C" becomes "B$C".
            sb.append(fq ? params : params.replaceAll("[\\w$]+\\.", ""));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ArtifactGraphNode)) return false;
        ArtifactGraphNode n = (ArtifactGraphNode) o;
        // ref and name must not be null; data may be.
        return ref.equals(n.ref) && name.equals(n.name)
            && (data == null ? n.data == null : data.equals(n.data));
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, with null data counting as 0.
        return (ref.hashCode() * 31 + name.hashCode()) * 31 + (data == null ? 0 : data.hashCode());
    }

    @Override
    public String toString() {
        // Same text as format(true, true).
        if (data instanceof MavenArtifact) return ref.getDisplayName() + "." + name + ((MavenArtifact) data).getArtifactId();
        return ref.getDisplayName() + "." + name;
    }
}
