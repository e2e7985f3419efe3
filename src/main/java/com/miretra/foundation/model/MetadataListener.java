package com.miretra.foundation.model;

/**
 * Told when the metadata of a model changes.
 */
public interface MetadataListener {

    /**
     * Told with the metadata that changed.
     */
    void metadataChanged(Metadata metadata);
}
