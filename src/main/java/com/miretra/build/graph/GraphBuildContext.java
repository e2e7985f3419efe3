package com.miretra.build.graph;

/**
 * The build that a graph builder works for; {@link ModelLoader} is the one implementation.
 */
public interface GraphBuildContext {
}
