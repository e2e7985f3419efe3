package com.miretra.util.naming;

/** Gives elements new names. */
public interface NameTransform {

    /** The new name of the element, or its name unchanged. */
    Object transform(String name, Object element);

    /** How many names or rules it holds; zero means it changes nothing. */
    int size();
}
