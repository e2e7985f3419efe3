/*
 * Records a field's access flags, name and descriptor as a FieldInfo, and supplies the ASM field
 * visitor that feeds the field's annotations into it.
 */
package com.miretra.dependency.bytecode;

import com.miretra.dependency.model.classfile.FieldInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.FieldVisitor;

public class FieldInfoReader extends FieldInfo {

    FieldInfoReader(int access, String name, String desc) {
        super(access, name, desc);
    }

    FieldVisitor newFieldVisitor() {
        return new FieldAnnotationVisitor();
    }

    /**
     * Visitor to read field data (annotations only)
     */
    private class FieldAnnotationVisitor extends FieldVisitor {

        public FieldAnnotationVisitor() {
            super(org.objectweb.asm.Opcodes.ASM9);
        }

        /**
         * Annotation types and values go into the field's own reference set, and the annotation
         * descriptor is offered to the inherited markDeprecated.
         */
        public AnnotationVisitor visitAnnotation(String name, boolean visible) {
            FieldInfoReader.this.markDeprecated(name);
            return new AnnotationReferenceCollector(FieldInfoReader.this.getRefs(), name);
        }

        public void visitAttribute(Attribute arg0) {
        }

        public void visitEnd() {
        }
    }
}
