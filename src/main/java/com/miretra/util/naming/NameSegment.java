package com.miretra.util.naming;

/** One variable part of an output name. */
public abstract class NameSegment {

    /** The text this segment stands for when the given name of the artifact is renamed. */
    public abstract String render(String name, Object artifact);
}
