package com.miretra.dependency.model.classfile;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;
import com.miretra.build.model.MavenModule;

/**
 * A method of a class file: access flags, name, descriptor, thrown exceptions, the references of
 * its annotations and generic signature, and the figures of its code.
 */
public class MethodInfo {

    private final int access;
    private final String name;
    private final MavenArtifact descriptor;
    private final ReferenceSet refs = new ReferenceSet();
    /**
     * Never null: it is empty until setExceptions supplies classes.
     */
    private ArtifactRef[] exceptions = new ArtifactRef[0];
    private StackMapInfo stackMap;
    private int flags;

    public MethodInfo(int access, String name, String desc) {
        this.access = access;
        this.name = name;
        this.descriptor = MavenArtifact.fromDescriptor(desc);
    }

    protected final void setExceptions(ArtifactRef[] exceptions) {
        // Null is stored as an empty array, so getThrownRefs never returns null.
        this.exceptions = exceptions == null ? new ArtifactRef[0] : exceptions;
    }

    protected final void setStackMapInfo(StackMapInfo stackMap) {
        // This is left null for methods without code, which getStackMap callers must check.
        this.stackMap = stackMap;
    }

    /** Sets flag bit 1 when the annotation descriptor names Deprecated. */
    protected final void markDeprecated(String annotationName) {
        // This is a substring match, like the one in FieldInfo. Bit 1 is set and never cleared.
        if (annotationName != null && annotationName.indexOf("Deprecated") > -1) flags |= 1;
    }

    public String getName() {
        return name;
    }

    public MavenArtifact getDescriptor() {
        return descriptor;
    }

    public int getModifiers() {
        return access;
    }

    /** Bit 1 marks a deprecated method. */
    public int getFlags() {
        return flags;
    }

    /** The return type. */
    public MavenModule getDeclaringModule() {
        // The descriptor is parsed again on every call, giving a new MavenModule each time.
        return descriptor.getReturnType();
    }

    /** The parameter types. */
    public MavenModule[] getModuleRefs() {
        // A new array is built on every call, so changing it does not affect the method.
        return descriptor.getParameterTypes();
    }

    /** The declared thrown exception classes. */
    public ArtifactRef[] getThrownRefs() {
        return exceptions;
    }

    /** The figures of the method body, or null when it has no code. */
    public StackMapInfo getStackMap() {
        return stackMap;
    }

    /** References of the annotations and generic signature. */
    public ReferenceSet getRefs() {
        return refs;
    }

    public ReferenceSet getExceptionRefs() {
        return refs;
    }
}
