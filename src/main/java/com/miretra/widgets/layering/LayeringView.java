package com.miretra.widgets.layering;

/**
 * A collection of layering diagrams that a panel shows the violations of.
 */
public interface LayeringView {
}
