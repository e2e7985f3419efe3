package com.miretra.dependency.model.classfile;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;
import com.miretra.lang.java.classfile.Reference;

/**
 * A reference from bytecode to a method: its owner class, name and descriptor.
 */
public class MethodRef extends Reference {

    private final String name;
    private final MavenArtifact artifact;

    public MethodRef(ArtifactRef owner, String name, MavenArtifact artifact) {
        super(owner);
        this.name = name;
        this.artifact = artifact;
    }

    public String getName() {
        return name;
    }

    public MavenArtifact getArtifact() {
        return artifact;
    }

    /** False: a method reference from code is a call, which the call graph follows, constructors and methods alike. */
    public boolean isPublic() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Equal method refs need the same owner, name and exact descriptor, so overloads stay
        // distinct.
        return super.equals(o) && ((MethodRef) o).name.equals(name) && ((MethodRef) o).artifact.equals(artifact);
    }

    @Override
    public int hashCode() {
        // The descriptor is left out of the hash. Overloads share a hash but are still told apart
        // by equals.
        return super.hashCode() * 31 + name.hashCode();
    }

    @Override
    public String toString() {
        return getRef() + "." + name + artifact;
    }
}
