package com.miretra.foundation.model;

/**
 * Options for building a model view from a base.
 */
public interface BuildOptions {
}
