/*
 * Builds a MethodInfo from ASM method events. Declared exceptions are set at construction, and
 * annotation references go to the method's own reference set. The method body is scanned for
 * class, field and method references, and for counts of instructions, conditional branch targets,
 * typed catch blocks and switches. At visitEnd the counts and body references are packed into a
 * StackMapInfo. Methods without code, such as abstract or native ones, get none.
 */
package com.miretra.dependency.bytecode;

import static org.objectweb.asm.Opcodes.IFEQ;
import static org.objectweb.asm.Opcodes.IFGE;
import static org.objectweb.asm.Opcodes.IFGT;
import static org.objectweb.asm.Opcodes.IFLE;
import static org.objectweb.asm.Opcodes.IFLT;
import static org.objectweb.asm.Opcodes.IFNE;
import static org.objectweb.asm.Opcodes.IFNONNULL;
import static org.objectweb.asm.Opcodes.IFNULL;
import static org.objectweb.asm.Opcodes.IF_ACMPEQ;
import static org.objectweb.asm.Opcodes.IF_ACMPNE;
import static org.objectweb.asm.Opcodes.IF_ICMPEQ;
import static org.objectweb.asm.Opcodes.IF_ICMPGE;
import static org.objectweb.asm.Opcodes.IF_ICMPGT;
import static org.objectweb.asm.Opcodes.IF_ICMPLE;
import static org.objectweb.asm.Opcodes.IF_ICMPLT;
import static org.objectweb.asm.Opcodes.IF_ICMPNE;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;
import com.miretra.dependency.model.classfile.MethodInfo;
import com.miretra.dependency.model.classfile.MethodRef;
import com.miretra.dependency.model.classfile.ReferenceSet;
import com.miretra.dependency.model.classfile.StackMapInfo;
import com.miretra.logging.HeadwayLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

/**
 * A {@link MethodInfo} read from bytecode by {@link org.objectweb.asm.MethodVisitor}s
 */
public class MethodInfoReader extends MethodInfo {

    MethodInfoReader(int access, String name, String desc, String[] exceptions) {
        super(access, name, desc);
        super.setExceptions(ArtifactRef.forNames(exceptions, false));
    }

    MethodVisitor newMethodVisitor() {
        return new MethodCodeVisitor();
    }

    /**
     * Body references accumulate in the given set instead of a fresh one; annotation references
     * still go to getRefs().
     */
    MethodVisitor newMethodVisitor(ReferenceSet refs) {
        return new MethodCodeVisitor(refs);
    }

    private void finishMethod(MethodCodeVisitor methodData) {
        // hasCode becomes true only through visitCode, which ASM sends only for methods with a
        // Code attribute.
        if (methodData.hasCode) {

            // Example: two distinct conditional targets, one typed catch, and a tableswitch with
            // labels A, B, A and default C (extraSwitchTargets 2) give 1 + 2 + 1 + 2 = 6.
            int stackMapSize = 1 + methodData.jumpTargets.size() + methodData.catchBlocks + methodData.extraSwitchTargets; // '1' is the initial 'entry' frame

            // Same inputs, but each switch counts once instead of its extra targets: 1 + 2 + 1 + 1
            // = 5 for the example above.
            int jumpsSize = 1 + methodData.jumpTargets.size() + methodData.catchBlocks + methodData.switches; // '1' is the initial 'entry' frame

            super.setStackMapInfo(new StackMapInfo(methodData.refs, methodData.instructionCount, stackMapSize, jumpsSize));
        }
    }

    /**
     * A visitor for all the code inside a method. This will investigate all
     * the code of the method, and record references to classes, etc.
     */
    private class MethodCodeVisitor extends MethodVisitor {

        boolean hasCode = false;

        /**
         * Holds body references only, kept apart from the annotation references in getRefs(); the
         * second constructor replaces it with the caller's set.
         */
        ReferenceSet refs = new ReferenceSet();

        /**
         * A set of method jump targets
         */
        Set jumpTargets = Collections.EMPTY_SET;

        /**
         * Counts every visited instruction; labels, frames, line numbers, local variable entries
         * and try-catch entries are not counted.
         */
        int instructionCount;

        /**
         * Counts only handlers with a catch type, so catch-all handlers with a null type are
         * excluded.
         */
        int catchBlocks;

        int switches;

        /**
         * The sum over all switches of their distinct targets minus one; see recordSwitch.
         */
        int extraSwitchTargets;

        public MethodCodeVisitor() {
            super(org.objectweb.asm.Opcodes.ASM9);
        }

        public MethodCodeVisitor(ReferenceSet refs) {
            super(org.objectweb.asm.Opcodes.ASM9);
            this.refs = refs;
        }

        public AnnotationVisitor visitAnnotationDefault() {
            // Default values of annotation methods have no annotation type of their own, hence the
            // null descriptor.
            return new AnnotationReferenceCollector(MethodInfoReader.this.getRefs(), null);
        }

        public AnnotationVisitor visitAnnotation(String name, boolean visible) {
            MethodInfoReader.this.markDeprecated(name);
            return new AnnotationReferenceCollector(MethodInfoReader.this.getRefs(), name);
        }

        public AnnotationVisitor visitParameterAnnotation(int i, String arg1, boolean visible) {
            return new AnnotationReferenceCollector(MethodInfoReader.this.getRefs(), arg1);
        }

        public void visitAttribute(Attribute attr) {
        }

        public void visitCode() {
            this.hasCode = true;
        }

        public void visitEnd() {
            finishMethod(this);
        }

        /**
         * Only the first Handle among the bootstrap arguments is recorded, such as a lambda's
         * implementation method. The bootstrap method handle and any later arguments are not
         * recorded, because the return leaves the loop.
         */
        public void visitInvokeDynamicInsn(String name, String desc, Handle bsm, Object... bsmArgs) {
            instructionCount++;

            try {

                for (int i = 0; i < bsmArgs.length; i++) {
					if (bsmArgs[i] instanceof Handle) {

					    Handle arg = (Handle) bsmArgs[i];
                        String nameDynamic = arg.getName();
                        String ownerDynamic = arg.getOwner();
                        String descDynamic = arg.getDesc();

                        ArtifactRef artifactRefDynamic = ArtifactRef.forName(ownerDynamic);

						MavenArtifact mavenArtifactRefDynamic = MavenArtifact.fromDescriptor(descDynamic);
							
                        this.refs.add(new MethodRef(artifactRefDynamic, nameDynamic, mavenArtifactRefDynamic));
	
						return;
				   	}
				}
			} catch (Exception ex) {
            	// A failure while building the reference is logged at info level, and the
            	// instruction is still counted.
            	HeadwayLogger.info("Error visitDynamic " + ex);
			}
		}

        public void visitInsn(int opcode) {
            instructionCount++;
        }

        public void visitFieldInsn(int opcode, String owner, String name, String desc) {
            instructionCount++;

            // Owners starting with '[' are array types and add no field reference.
            if (owner.startsWith("[")) {
                //eg. [[I - ignore
            } else {
                refs.addFieldRef(toInternalName(owner), name, desc);
            }

        }

        public void visitIntInsn(int opcode, int operand) {
            instructionCount++;
        }

        public void visitJumpInsn(int opcode, Label label) {
            instructionCount++;

            // Only conditional branches record a target; GOTO, JSR and switches are not added
            // here.
            switch (opcode) {
                case IFEQ:
                case IFNE:
                case IFLT:
                case IFGE:
                case IFGT:
                case IFLE:
                case IF_ICMPEQ:
                case IF_ICMPNE:
                case IF_ICMPLT:
                case IF_ICMPGE:
                case IF_ICMPGT:
                case IF_ICMPLE:
                case IF_ACMPEQ:
                case IF_ACMPNE:
                case IFNULL:
                case IFNONNULL:

                    // EMPTY_SET is an immutable placeholder compared by identity. A real set is
                    // created on the first conditional jump, and repeated jumps to one label count
                    // once.
                    if (jumpTargets == Collections.EMPTY_SET) {
                        jumpTargets = new HashSet();
                    }

                    jumpTargets.add(label);
            }
        }

        public void visitTypeInsn(int opcode, String type) {
            instructionCount++;

            // Array types such as [Ljava/lang/String; arrive as descriptors, other types as
            // internal names like java/lang/String.
            if (type.charAt(0) == '[') {
                TypeReferences.addDescriptorRefs(refs, type);
            } else {
                TypeReferences.addClassRef(refs, type);
            }
        }

        public void visitVarInsn(int opcode, int var) {
            instructionCount++;
        }

        public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean opcode2) {
            instructionCount++;

            // Array owners, as in a call to clone on an int[], name no class and are skipped.
            if (owner.startsWith("[")) {
                //eg. [[I - ignore
            } else {
                refs.addMethodRef(toInternalName(owner), name, desc);
            }
        }

        /**
         * Turns a descriptor-form owner ending in ';' into an internal name through
         * TypeReferences; plain internal names pass through unchanged.
         */
        private String toInternalName(String owner) {
            if (owner.endsWith(";")) {
                String s2 = TypeReferences.descriptorToInternalName(owner);
                return s2;
            } else {
                return owner;
            }
        }

        public void visitIincInsn(int var, int increment) {
            instructionCount++;
        }

        public void visitLdcInsn(Object cst) {
            instructionCount++;

            // Only Type constants, such as a class literal like String.class, add references;
            // numbers and strings do not.
            if (cst instanceof Type) {
                TypeReferences.addTypeRefs(this.refs, (Type) cst);
            }
        }

        public void visitMultiANewArrayInsn(String desc, int dims) {
            instructionCount++;
            TypeReferences.addDescriptorRefs(this.refs, desc);
        }

        public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
            // Lookup switches pass a null default, so the set in recordSwitch holds null plus the
            // distinct case labels.
            recordSwitch(labels, null);
        }

        public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) {
            recordSwitch(labels, dflt);
        }

        private void recordSwitch(Label[] labels, Label dflt) {
            instructionCount++;
            switches++;

            // Example: tableswitch labels A, B, A with default C give the set {C, A, B}, which
            // adds 2. Lookupswitch labels A, B give {null, A, B}, which also adds 2.
            Set ts = new HashSet();
            ts.add(dflt);
            for (int i = 0; i < labels.length; i++) {
                ts.add(labels[i]);
            }
            extraSwitchTargets += ts.size() - 1; // remove one for initial switch block entry
        }

        public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
            // ignore
        }

        public void visitLabel(Label label) {
            // ignore
        }

        public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
            // Called only when the class has local variable debug information; the local's
            // declared type adds references without counting an instruction.
            TypeReferences.addDescriptorRefs(refs, desc);
        }

        public void visitLineNumber(int line, Label start) {
            // ignore
        }

        public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
            // A null type marks a catch-all handler, such as one generated for a finally block.
            if (type != null) {
                catchBlocks++;
            }
            TypeReferences.addClassRef(refs, type);
        }

        public void visitMaxs(int maxStack, int maxLocals) {
            // ignore
        }
    }
}
