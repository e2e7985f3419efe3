/*
 * Parses a class file with ASM into a read-only ClassInfo. The constructor takes the header values
 * straight from the ClassReader and then drives one full accept pass through the inner visitor.
 * That visitor builds the field and method readers and gathers class-level references from the
 * generic signature and annotations. It also writes the source file name and the deprecation flag
 * back into the enclosing object. After the pass, the field and method lists are wrapped
 * unmodifiable and the reader is not kept.
 */
package com.miretra.dependency.bytecode;

import com.miretra.build.model.ArtifactRef;
import com.miretra.dependency.model.classfile.ClassInfo;
import com.miretra.dependency.model.classfile.FieldInfo;
import com.miretra.dependency.model.classfile.MethodInfo;
import com.miretra.dependency.model.classfile.ReferenceSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;

/**
 * An implementation of {@link ClassInfo} that reads a class (asm {@link org.objectweb.asm.ClassReader}).
 *
 * This implementation does not retain a reference to the reader.
 *
 *
 */
public class BytecodeClass implements ClassInfo {

    private final ArtifactRef name;
    private final ArtifactRef superName;
    private final ArtifactRef[] interfaces;
    private final ReferenceSet refs;
    private final int access;
    private String sourceFile;
    private final List fields, methods;

    /** Reads the class file in the stream. */
    public static BytecodeClass read(java.io.InputStream in) throws java.io.IOException {
        return new BytecodeClass(new ClassReader(in));
    }

    BytecodeClass(ClassReader reader) {
        this.access = reader.getAccess();

        this.name = ArtifactRef.forName(reader.getClassName());

        this.superName = reader.getSuperName() == null ? null : ArtifactRef.forName(reader.getSuperName());

        this.interfaces = ArtifactRef.forNames(reader.getInterfaces(), false);

        ClassReaderVisitor visitor = new ClassReaderVisitor();

        // Flags 0 makes ASM parse everything, including code, debug information and frames, so
        // method bodies reach MethodInfoReader and local variable entries are visited. The inner
        // visitor sets sourceFile and flags during this call; the flags initializer has already
        // run before the constructor body.
        reader.accept(visitor, 0);

        this.fields = Collections.unmodifiableList(visitor.fields);
        this.methods = Collections.unmodifiableList(visitor.methods);
        // This set holds only class-level references from the class signature and class
        // annotations; field and method references stay in their own readers.
        this.refs = visitor.refs;
    }

    /*
     * Allows annotation reader to check for deprecated annotations
     */
    protected final void markDeprecated(String annotationName) {
        // Matches any annotation descriptor containing the substring, such as
        // Ljava/lang/Deprecated;, and sets bit value 1; repeated matches leave it set.
        if (annotationName != null && annotationName.indexOf("Deprecated") > -1) {
            this.flags |= 1;
        }
    }

    /**
     * Flags (deprecated, etc), bit 1 marks a deprecated class
     */
    protected int flags = 0;

    /**
     * {@inheritDoc}
     */
    public int getFlags() {
        return flags;
    }

    /**
     * {@inheritDoc}
     */
    public ArtifactRef getName() {
        return this.name;
    }

    /**
     * {@inheritDoc}
     */
    public ArtifactRef getSuperName() {
        return this.superName;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isInterface() {
        // ACC_INTERFACE is set for annotation types as well as interfaces, so both report true.
        return (access & org.objectweb.asm.Opcodes.ACC_INTERFACE) != 0;
    }

    /**
     * {@inheritDoc}
     */
    public int getAccess() {
        return this.access;
    }

    /**
     * {@inheritDoc}
     */
    public ArtifactRef[] getInterfaces() {
        return this.interfaces;
    }

    /**
     * {@inheritDoc}
     */
    public ReferenceSet getRefs() {
        return refs;
    }

    /**
     * {@inheritDoc}
     */
    public int getFieldCount() {
        return fields.size();
    }

    /**
     * {@inheritDoc}
     */
    public FieldInfo getField(int i) {
        // Indexes follow the order in which ASM visited the fields, which is their order in the
        // class file.
        return (FieldInfo) fields.get(i);
    }

    /**
     * {@inheritDoc}
     */
    public int getMethodCount() {
        return methods.size();
    }

    /**
     * {@inheritDoc}
     */
    public MethodInfo getMethod(int i) {
        return (MethodInfo) methods.get(i);
    }

    /**
     * {@inheritDoc}
     */
    public String getSourceFile() {
        // Null when the class file carries no source file name.
        return sourceFile;
    }

    /**
     * An internal class visitor collecting fields, methods and references
     */
    private class ClassReaderVisitor extends ClassVisitor {

        /**
         * Raw lists of MethodInfoReader and FieldInfoReader objects in visit order; the outer
         * constructor takes them once accept returns.
         */
        final List methods = new ArrayList();
        final List fields = new ArrayList();
        final ReferenceSet refs = new ReferenceSet();

        public ClassReaderVisitor() {
            super(org.objectweb.asm.Opcodes.ASM9);
        }

        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            // A class signature exists only for generic classes or classes extending or
            // implementing generic types. The collector parses it while it is constructed, so the
            // new object need not be kept.
            if (signature != null) {
                new GenericsSignatureCollector(signature, refs);
            }
        }

        public AnnotationVisitor visitAnnotation(String name, boolean visible) {
            // ASM passes the annotation's type descriptor as the first argument.
            markDeprecated(name);
            return new AnnotationReferenceCollector(refs, name);
        }

        public void visitAttribute(Attribute arg0) {
        }

        public void visitInnerClass(String arg0, String arg1, String arg2, int arg3) {
        }

        /**
         * Each method reader is listed before its body is visited; the returned visitor fills in
         * its StackMapInfo when ASM reaches visitEnd.
         */
        public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
            MethodInfoReader m = new MethodInfoReader(access, name, desc, exceptions);
            methods.add(m);
            if (signature != null) {
                // References from the generic method signature go to the method's own set, not the
                // class set.
                new GenericsSignatureCollector(signature, m.getRefs());
            }
            return m.newMethodVisitor();
        }

        public FieldVisitor visitField(int access, String name, String desc, String signature, Object arg4) {
            FieldInfoReader m = new FieldInfoReader(access, name, desc);
            fields.add(m);
            if (signature != null) {
                new GenericsSignatureCollector(signature, m.getRefs());
            }
            return m.newFieldVisitor();
        }

        public void visitOuterClass(String arg0, String arg1, String arg2) {
        }

        /**
         * Writes through to the enclosing BytecodeClass; the debug extension is ignored.
         */
        public void visitSource(String source, String debug) {
            BytecodeClass.this.sourceFile = source;
        }

        public void visitEnd() {
        }

    }

}
