package com.miretra.dependency.model.classfile;

import com.miretra.build.model.ArtifactRef;

/**
 * What is read from one class file: its name, supertypes, members and references.
 */
public interface ClassInfo {

    /** Bit 1 marks a deprecated class. */
    int getFlags();

    ArtifactRef getName();

    /** Null for java/lang/Object. */
    ArtifactRef getSuperName();

    boolean isInterface();

    int getAccess();

    ArtifactRef[] getInterfaces();

    /** References of the class annotations and generic signature. */
    ReferenceSet getRefs();

    int getFieldCount();

    FieldInfo getField(int i);

    int getMethodCount();

    MethodInfo getMethod(int i);

    /** The source file attribute, or null. */
    String getSourceFile();

    /**
     * These aliases only delegate, so implementations need to provide just the short-named
     * methods.
     */
    default ArtifactRef getSuperclass() {
        return getSuperName();
    }

    default int getModifiers() {
        return getAccess();
    }

    default int getAnnotationFlags() {
        return getFlags();
    }

    default ReferenceSet getReferences() {
        return getRefs();
    }
}
