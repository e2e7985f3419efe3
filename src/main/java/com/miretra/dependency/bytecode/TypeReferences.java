package com.miretra.dependency.bytecode;

import com.miretra.dependency.model.classfile.ReferenceSet;

import org.objectweb.asm.Type;

/**
 * Adds the classes named by internal names, descriptors and ASM types to a reference set.
 */
final class TypeReferences {

    private TypeReferences() {}

    /** Adds the class with the given internal name; null (a catch-all handler) adds nothing. */
    static void addClassRef(ReferenceSet refs, String internalName) {
        // Null is the type of a catch-all exception handler and adds no reference.
        if (internalName == null) return;
        // Array classes have descriptor-form internal names, e.g. "[Lcom/a/B;", so their element
        // class is added instead. A primitive array such as "[I" adds nothing.
        if (internalName.startsWith("[")) {
            addDescriptorRefs(refs, internalName);
        } else {
            refs.addClassRef(internalName);
        }
    }

    /** Adds the classes named in a field or method descriptor. */
    static void addDescriptorRefs(ReferenceSet refs, String descriptor) {
        if (descriptor == null) return;
        // A leading "(" marks a method descriptor. Each parameter is added, then the return type.
        if (descriptor.startsWith("(")) {
            for (Type t : Type.getArgumentTypes(descriptor)) addTypeRefs(refs, t);
            addTypeRefs(refs, Type.getReturnType(descriptor));
        } else {
            addTypeRefs(refs, Type.getType(descriptor));
        }
    }

    /** Adds the class of an object or array type, or the classes of a method type. */
    static void addTypeRefs(ReferenceSet refs, Type type) {
        switch (type.getSort()) {
            case Type.ARRAY:
                // The element type is never itself an array, so this recursion is one level deep.
                addTypeRefs(refs, type.getElementType());
                break;
            case Type.OBJECT:
                refs.addClassRef(type.getInternalName());
                break;
            case Type.METHOD:
                addDescriptorRefs(refs, type.getDescriptor());
                break;
            default:
                // Primitives and void refer to no class.
                break;
        }
    }

    /** "Lcom/a/B;" gives "com/a/B"; array descriptors give their element class. */
    static String descriptorToInternalName(String descriptor) {
        Type t = Type.getType(descriptor);
        // For example, "[[Lcom/a/B;" gives "com/a/B", the same as "Lcom/a/B;".
        if (t.getSort() == Type.ARRAY) t = t.getElementType();
        return t.getInternalName();
    }
}
