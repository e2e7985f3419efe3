package com.miretra.dependency.model.classfile;

/**
 * Code figures of one method body: the types it uses, its instruction count and its complexity,
 * counted with each switch once (plain) or with every switch target (extended).
 */
public class StackMapInfo {

    /**
     * The code's references. The figures are fixed at construction and never change.
     */
    private final ReferenceSet types;
    private final int instructions;
    private final int extendedComplexity;
    private final int complexity;

    public StackMapInfo(ReferenceSet types, int instructions, int extendedComplexity, int complexity) {
        this.types = types;
        this.instructions = instructions;
        this.extendedComplexity = extendedComplexity;
        this.complexity = complexity;
    }

    /** The complexity, counting every switch target when extended is set. */
    public int countByScope(boolean extended) {
        // The extended count treats each switch target as its own branch. The plain count treats a
        // switch as one.
        return extended ? extendedComplexity : complexity;
    }

    /** The number of instructions. */
    public int countOther() {
        return instructions;
    }

    /** The references made by the code. */
    public ReferenceSet getTypes() {
        return types;
    }
}
