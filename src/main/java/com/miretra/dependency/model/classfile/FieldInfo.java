package com.miretra.dependency.model.classfile;

import com.miretra.build.model.MavenModule;
import com.miretra.lang.java.classfile.Reference;

/**
 * A field of a class file: access flags, name, type and the references of its annotations and
 * generic signature.
 */
public class FieldInfo {

    private final int access;
    private final String name;
    /**
     * Parsed once, at construction. An array type's ref is its element class.
     */
    private final MavenModule type;
    private final ReferenceSet refs = new ReferenceSet();
    /**
     * Only bit 1 is used. It is set but never cleared.
     */
    private int flags;

    public FieldInfo(int access, String name, String desc) {
        this.access = access;
        this.name = name;
        this.type = MavenModule.fromDescriptor(desc);
    }

    /** Sets flag bit 1 when the annotation descriptor names Deprecated. */
    protected final void markDeprecated(String annotationName) {
        // This matches any name containing "Deprecated", not just "Ljava/lang/Deprecated;".
        if (annotationName != null && annotationName.indexOf("Deprecated") > -1) flags |= 1;
    }

    public String getName() {
        return name;
    }

    public MavenModule getType() {
        return type;
    }

    /** A reference to the class of the field's type, or null for primitive types. */
    public Reference getTypeRef() {
        // A new Reference is returned on each call. A primitive or primitive-array type gives
        // null.
        return type.getRef() == null ? null : new Reference(type.getRef());
    }

    public int getModifiers() {
        return access;
    }

    /** Bit 1 marks a deprecated field. */
    public int getFlags() {
        return flags;
    }

    public ReferenceSet getRefs() {
        return refs;
    }
}
