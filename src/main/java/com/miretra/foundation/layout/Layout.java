package com.miretra.foundation.layout;

/**
 * A layout of the nodes of a graphlet.
 */
public interface Layout {
}
