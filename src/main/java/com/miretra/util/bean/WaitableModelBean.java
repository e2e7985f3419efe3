package com.miretra.util.bean;

/** Base of model holders; a read-only holder must not have its model changed. */
public abstract class WaitableModelBean {
    private final boolean readOnly;

    protected WaitableModelBean(boolean readOnly) {
        // Fixed at construction; nothing in this class changes it later.
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }
}
