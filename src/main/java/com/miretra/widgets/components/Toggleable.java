package com.miretra.widgets.components;

/**
 * A component that hides part of itself on request rather than disappearing altogether.
 */
public interface Toggleable {

    /** With hidden set, the component shows only its collapsed form. */
    void setVisibleFlag(boolean hidden);
}
