package com.miretra.seaview.metrics.config;

/** A change made to a configuration in the editor; fired to listeners as this event. */
public class ConfigChange extends ConfigEvent {

    /**
     * type uses the ConfigEvent codes. SaveAsAction fires saves (2) as this class.
     */
    public ConfigChange(Object source, ConfigItem config, int type) {
        super(source, config, type);
    }
}
