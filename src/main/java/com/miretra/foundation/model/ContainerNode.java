package com.miretra.foundation.model;

/**
 * A container node that restructuring actions treat as one unit with its contents.
 */
public interface ContainerNode extends NodeContainer {
}
