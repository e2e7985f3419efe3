/*
 * Wraps the class a bytecode reference points to; hash and equality come from that ArtifactRef,
 * and subclasses add their own fields to equality.
 */
package com.miretra.lang.java.classfile;

import com.miretra.build.model.ArtifactRef;

/**
 * A reference from bytecode to a class.
 */
public class Reference {

    private final ArtifactRef ref;

    public Reference(ArtifactRef ref) {
        this.ref = ref;
    }

    /** The class referred to. */
    public ArtifactRef getRef() {
        return ref;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same runtime class, so a Reference never equals a ClassRef with the
        // same owner.
        return o != null && o.getClass() == getClass() && ((Reference) o).ref.equals(ref);
    }

    @Override
    public int hashCode() {
        return ref.hashCode();
    }

    @Override
    public String toString() {
        return ref.toString();
    }
}
