package com.miretra.seaview.metrics.config;

/** A named XS configuration. */
public interface XSConfiguration {

    /**
     * ConfigEditor finds the stored configuration by this name.
     */
    String getName();
}
