package com.miretra.foundation.model;

/**
 * The {@link FilterParent} a model builder is given when it builds a model.
 */
public interface NodeFinder extends FilterParent {
}
