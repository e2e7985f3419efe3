package com.miretra.util.status;

/** Something whose status listeners are told about, such as an open project model. */
public interface StatusSource {

    /** True while it holds changes that are not saved. */
    boolean isDirty();
}
