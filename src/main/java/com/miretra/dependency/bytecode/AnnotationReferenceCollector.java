/*
 * Collects class references from an annotation's type and values into a shared ReferenceSet while
 * ASM walks the annotation. Nested annotations and array values are routed back to this same
 * collector, so every class literal, enum type and nested annotation type lands in one set. A
 * descriptor that fails is logged and skipped.
 */
package com.miretra.dependency.bytecode;

import com.miretra.dependency.model.classfile.ReferenceSet;
import com.miretra.logging.HeadwayLogger;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class AnnotationReferenceCollector extends AnnotationVisitor {

    private final ReferenceSet refs;

    public AnnotationReferenceCollector(ReferenceSet refs, String descriptor) {
        super(Opcodes.ASM9);

        this.refs = refs;

        // A null descriptor, as passed for annotation default values, adds no annotation type of
        // its own.
        if (descriptor != null) {
            addReference(descriptor, "(outer)");
        }
    }

    private void addReference(String className, String annotationName) {
        try {
            TypeReferences.addDescriptorRefs(refs, className);
        }
        catch (Exception e) {
            HeadwayLogger.warning("Error in AnnotationsHandler: Failed to add class reference for " + className
                    + " (annotation name = '" + annotationName + "'");
        }
    }

    public void visit(String name, Object value) {
        // Only class literals carry a reference; strings, numbers and other constants add nothing.
        if (value instanceof Type) {
            addReference(((Type) value).getDescriptor(), name);
        }
    }

    public void visitEnum(String name, String desc, String value) {
        addReference(desc, name);
    }

    public AnnotationVisitor visitAnnotation(String name, String desc) {
        addReference(desc, name);
        return this;
    }

    public AnnotationVisitor visitArray(String name) {
        return this;
    }

    public void visitEnd() {
    }
}
