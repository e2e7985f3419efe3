package com.miretra.util.transform;

import com.miretra.util.filter.PathFilter;

import java.util.List;

/** The transforms applied to class names, first match first. */
public class TransformSet extends PathFilter {

    public TransformSet(List transforms) {
        // The list's order decides which transform matches first.
        super(transforms);
    }
}
