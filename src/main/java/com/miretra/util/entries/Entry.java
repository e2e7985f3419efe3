package com.miretra.util.entries;

/** One item of an entry list. */
public interface Entry {

    /** What the entry stands for, such as a file. */
    Object getValue();
}
