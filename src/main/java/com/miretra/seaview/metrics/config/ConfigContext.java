package com.miretra.seaview.metrics.config;

/** An editing session over the XS configurations: the store, the configuration shown and its state. */
public interface ConfigContext {

    XSConfigStore getStore();

    /** The configuration being edited. */
    ConfigItem getCurrent();

    /** Whether the configuration shown was changed since it was last saved or chosen. */
    boolean isDirty();

    /**
     * Listeners are told through this. An editor also saves and updates its dirty flag.
     */
    void fireConfigChange(ConfigEvent event);
}
