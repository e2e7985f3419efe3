/*
 * Adds every class named in a generic signature to a ReferenceSet. Construction runs the whole
 * parse, so callers create an instance and drop it. Bounds, parameters, return and exception
 * types, type arguments and array element types all route back to this same visitor, and only
 * visitClassType adds a reference. A parse failure is logged with a stack trace, and references
 * added before the error remain.
 */
package com.miretra.dependency.bytecode;

import com.miretra.dependency.model.classfile.ReferenceSet;
import com.miretra.logging.HeadwayLogger;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.signature.SignatureReader;
import org.objectweb.asm.signature.SignatureVisitor;

/**
 *
 * A visitor to navigate the generic signature token stream from java
 *
 */
public class GenericsSignatureCollector extends SignatureVisitor {

    private final ReferenceSet refs;

    static boolean ignoreErrors = false;

    /**
     * Creates a generics signature collector, but immediately starts reading the
     * data.
     */
    GenericsSignatureCollector(String signature, ReferenceSet refs) {
        super(Opcodes.ASM9);

        this.refs = refs;

        SignatureReader sr = new SignatureReader(signature);

        try {
            sr.accept(this);
        }
        catch (Exception e) {
            HeadwayLogger.warning("Error reading generics signature " + signature + ". Stack trace follows");
            HeadwayLogger.logStackTrace(e);
        }
    }

    private void addClassRef(String name) {
        try {
            TypeReferences.addClassRef(refs, name);
        }
        catch (Exception e) {
            HeadwayLogger.warning("Error in GenericsHandler: Failed to add class reference for " + name);
            HeadwayLogger.logStackTrace(e);
        }
    }

    public void visitFormalTypeParameter(String name) {
    }

    public SignatureVisitor visitArrayType() {
        return this;
    }

    public SignatureVisitor visitClassBound() {
        return this;
    }

    /**
     * Fires for the outer class name of each class type at any nesting depth; for
     * Ljava/util/List<Ljava/lang/String;>; it fires for java/util/List and for java/lang/String.
     */
    public void visitClassType(String name) {
        addClassRef(name);
    }

    public void visitTypeArgument() {
    }

    public SignatureVisitor visitSuperclass() {
        return this;
    }

    public SignatureVisitor visitInterface() {
        return this;
    }

    public SignatureVisitor visitParameterType() {
        return this;
    }

    public SignatureVisitor visitInterfaceBound() {
        return this;
    }

    public SignatureVisitor visitReturnType() {
        return this;
    }

    public SignatureVisitor visitExceptionType() {
        return this;
    }

    public SignatureVisitor visitTypeArgument(char arg0) {
        return this;
    }

    /**
     * Primitive types and type variables name no class, so they add nothing.
     */
    public void visitBaseType(char arg0) {
        // ignore
    }

    public void visitTypeVariable(String arg0) {
        // ignore
    }

    /**
     * Inner class segments after a '.' in a parameterized outer type are not added; only the outer
     * class reported to visitClassType is.
     */
    public void visitInnerClassType(String arg0) {
        // ignore
    }

    public void visitEnd() {
        // ignore
    }

}
