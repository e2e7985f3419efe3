package com.miretra.foundation.model;

/**
 * A model node that holds other nodes and is removed together with them.
 */
public interface NodeContainer {
}
