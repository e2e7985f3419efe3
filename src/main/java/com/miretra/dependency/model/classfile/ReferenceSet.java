package com.miretra.dependency.model.classfile;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;
import com.miretra.build.model.MavenModule;
import com.miretra.lang.java.classfile.ClassRef;
import com.miretra.lang.java.classfile.Reference;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The distinct references (to classes, fields and methods) found in a piece of bytecode.
 */
public class ReferenceSet {

    /**
     * This keeps the first-found order and drops repeats, using the references' equals.
     */
    private final Set<Reference> entries = new LinkedHashSet<Reference>();

    public void add(Reference ref) {
        // A null reference, or one with no class, is dropped silently.
        if (ref != null && ref.getRef() != null) entries.add(ref);
    }

    /** Adds a reference to the class with the given internal name. */
    public void addClassRef(String internalName) {
        add(new Reference(ArtifactRef.forName(internalName)));
    }

    public void addFieldRef(String owner, String name, String desc) {
        add(new ClassRef(ArtifactRef.forName(owner), name, MavenModule.fromDescriptor(desc)));
    }

    public void addMethodRef(String owner, String name, String desc) {
        add(new MethodRef(ArtifactRef.forName(owner), name, MavenArtifact.fromDescriptor(desc)));
    }

    /** All entries in the order they were found. */
    public Reference[] getEntries() {
        // A new array is returned each time, so changing it leaves the set untouched.
        return entries.toArray(new Reference[entries.size()]);
    }

    /**
     * The distinct classes referred to; the owners of field and method references are included
     * only when withMembers is set.
     */
    public ArtifactRef[] getRefs(boolean withMembers) {
        Set<ArtifactRef> refs = new LinkedHashSet<ArtifactRef>();
        for (Reference r : entries) {
            // This is an exact class test, so field and method references (subclasses) count only
            // with withMembers. For example, entries {class A, method B.run} give [A] without
            // members and [A, B] with them.
            if (withMembers || r.getClass() == Reference.class) refs.add(r.getRef());
        }
        return refs.toArray(new ArtifactRef[refs.size()]);
    }

    public int size() {
        return entries.size();
    }
}
