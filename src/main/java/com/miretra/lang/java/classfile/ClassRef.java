/*
 * A bytecode reference to a named member of an owner class, with its MavenModule type; two refs
 * are equal only when the class, owner, name and type all match.
 */
package com.miretra.lang.java.classfile;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenModule;

/**
 * A reference from bytecode to a field: its owner class, name and type.
 */
public class ClassRef extends Reference {

    private final String name;
    private final MavenModule type;

    public ClassRef(ArtifactRef owner, String name, MavenModule type) {
        super(owner);
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public MavenModule getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals has already required the exact same class, so both casts succeed.
        return super.equals(o) && ((ClassRef) o).name.equals(name) && ((ClassRef) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        // The type is left out of the hash, which still agrees with equals: refs that differ only
        // in type share a hash but stay unequal.
        return super.hashCode() * 31 + name.hashCode();
    }

    @Override
    public String toString() {
        return getRef() + "." + name + ":" + type;
    }
}
