package com.miretra.widgets.diagram;

/**
 * The view factory graph views start with: partition boxes, text labels and edges with their
 * weight shown as text.
 */
public class LabelUIFactory extends NodeFactory {
}
