package com.miretra.foundation.layering;

/**
 * An override as shown in a layering diagram.
 */
public interface LayerOverride extends CellDependency, LayeringElement {
}
