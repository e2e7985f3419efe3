/*
 * Wraps a method descriptor and works out its return type, parameter types and source-style
 * parameter list through ASM's Type parsing. Nothing is cached, so each getter parses the
 * descriptor again. Equality and hashing go by the descriptor string alone.
 */
package com.miretra.build.model;

import org.objectweb.asm.Type;

/**
 * A method signature given by its descriptor, e.g. "(ILjava/lang/String;)V".
 */
public final class MavenArtifact {

    private final String descriptor;

    private MavenArtifact(String descriptor) {
        this.descriptor = descriptor;
    }

    public static MavenArtifact fromDescriptor(String descriptor) {
        return new MavenArtifact(descriptor);
    }

    /** The return type. */
    public MavenModule getReturnType() {
        // ASM splits off the return part, whose descriptor is wrapped again as a MavenModule; for
        // "(I)V" that is "V", which names no class.
        return MavenModule.fromDescriptor(Type.getReturnType(descriptor).getDescriptor());
    }

    /** The parameter types in order. */
    public MavenModule[] getParameterTypes() {
        Type[] args = Type.getArgumentTypes(descriptor);
        MavenModule[] types = new MavenModule[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = MavenModule.fromDescriptor(args[i].getDescriptor());
        }
        return types;
    }

    /** The parameter list as written in Java source, e.g. "(int, java.lang.String)". */
    public String getArtifactId() {
        StringBuilder sb = new StringBuilder("(");
        Type[] args = Type.getArgumentTypes(descriptor);
        for (int i = 0; i < args.length; i++) {
            // A comma goes before every name but the first; with no parameters the result is "()".
            if (i > 0) sb.append(", ");
            sb.append(args[i].getClassName());
        }
        return sb.append(')').toString();
    }

    @Override
    public String toString() {
        return descriptor;
    }

    @Override
    public boolean equals(Object o) {
        // Two artifacts built from the same descriptor text are equal.
        return o instanceof MavenArtifact && ((MavenArtifact) o).descriptor.equals(descriptor);
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }
}
