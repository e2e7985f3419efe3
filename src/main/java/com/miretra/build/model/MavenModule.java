package com.miretra.build.model;

import org.objectweb.asm.Type;

/**
 * A field or value type given by its descriptor, e.g. "Ljava/lang/String;" or "[I".
 */
public final class MavenModule {

    /**
     * Identity is the descriptor string. ref is worked out once, at construction.
     */
    private final String descriptor;
    private final ArtifactRef ref;

    private MavenModule(String descriptor) {
        this.descriptor = descriptor;
        Type t = Type.getType(descriptor);
        // Arrays are unwrapped to their element, whatever their depth: "[[Lcom/a/B;" refers to
        // com/a/B and "[I" refers to no class.
        if (t.getSort() == Type.ARRAY) t = t.getElementType();
        // Primitives, void and primitive arrays leave ref null, which isExcluded reports as true.
        this.ref = t.getSort() == Type.OBJECT ? ArtifactRef.forName(t.getInternalName()) : null;
    }

    public static MavenModule fromDescriptor(String descriptor) {
        return new MavenModule(descriptor);
    }

    /** The class this type names (the element class for arrays), or null for primitives. */
    public ArtifactRef getRef() {
        return ref;
    }

    /** True when the type names no class (primitives and void). */
    public boolean isExcluded() {
        return ref == null;
    }

    /** The type as written in Java source, e.g. "java.lang.String[]". */
    public String getArtifactId() {
        // For example, "[Ljava/lang/String;" gives "java.lang.String[]" and "I" gives "int".
        return Type.getType(descriptor).getClassName();
    }

    @Override
    public String toString() {
        return descriptor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MavenModule && ((MavenModule) o).descriptor.equals(descriptor);
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }
}
