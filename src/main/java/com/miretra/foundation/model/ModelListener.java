package com.miretra.foundation.model;

/**
 * Told about a model while it is loaded and when its metadata changes.
 */
public interface ModelListener extends MetadataListener {
}
